package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.LocalDate;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

/**
 * DialogFragment that hosts a CalendarPicker.
 */
public class CalendarPickerDialogFragment extends BaseDialogFragment implements
        CalendarPickerView.OnDateSelectedListener {

    public TextView titleView;
    public CalendarPickerView picker;

    /**
     * The minimum selectable date.
     */
    public LocalDate minDate = LocalDate.now().minusYears(1);

    /**
     * The maximum selectable date.
     */
    public LocalDate maxDate = LocalDate.now().plusYears(1);

    /**
     * The currently selected date.
     */
    public LocalDate selectedDate = LocalDate.now();

    /**
     * Optional list of dates that should be highlighted on the view.
     */
    public List<LocalDate> highlightedDates = new ArrayList<>();

    public static final int DEFAULT_MODE = 0;

    public interface DateSelectionListener {
        void onDateSelected(SelectedDate selectedDate);
    }

    public static final class SelectedDate {
        public final LocalDate date;
        public SelectedDate(LocalDate date) {
            this.date = date;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).create();
    }

    public final void injectDependencies(ComponentHolder holder) {
    }

    /** The listener told about the picked day. */
    public DateSelectionListener dateSelectionListener;

    public final void setDateSelectionListener(DateSelectionListener listener) {
        this.dateSelectionListener = listener;
    }

    @Override
    public final void onDateSelected(Date date) {
        if (dateSelectionListener != null) {
            dateSelectionListener.onDateSelected(new SelectedDate(LocalDate.fromDateFields(date)));
        }
        dismiss();
    }

    @Override
    public final void onDateUnselected(Date date) {
    }

    /**
     * Does nothing until onCreateView has found the picker.
     */
    public final void configurePicker() {
        CalendarPickerView pickerView = this.picker;
        if (pickerView != null) {

            // Initialize the grid view and set single selection mode
            CalendarPickerView.FluentInitializer datePickerBuilder = pickerView
                    .init(this.minDate.toDate(), this.maxDate.toDate())
                    .inMode(CalendarPickerView.SelectionMode.SINGLE);

            // Preselect a single day.
            datePickerBuilder.withSelectedDate(this.selectedDate.toDate());

            // Convert the highlighted LocalDates into Dates for the CalendarPickerView.
            List<Date> dates = this.highlightedDates.stream()
                    .map(LocalDate::toDate).collect(Collectors.toList());

            // Highlighted dates with no month cell in the grid are skipped.
            datePickerBuilder.withHighlightedDates(dates);
        }
    }

    /**
     * Deserializes date values from the provided (Bundle) args and stores them in local state.
     */
    @Override public final void onCreate(Bundle args) {
        // Restores the keys written by onSaveInstanceState. A bundle that lacks a key sets that
        // field to null.
        super.onCreate(args);

        if (args != null) {
            this.minDate = (LocalDate) args.getSerializable("minDate");
            this.maxDate = (LocalDate) args.getSerializable("maxDate");
            this.selectedDate = (LocalDate) args.getSerializable("selectedDate");
            this.highlightedDates = (List<LocalDate>) args.getSerializable("highlightedDates");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.calendarpicker, container, false);
        ((AlertDialog) getDialog()).setView(dialogView);
        if (dialogView != null) {
            this.titleView = dialogView.findViewById(R.id.calendarpicker_title);
            this.picker = dialogView.findViewById(R.id.calendarpicker_picker);
        }
        // Set not changeable text on page
        if (this.titleView != null) {
            // The title shows the initially selected date.
            this.titleView.setText(DateFormatter.formatDate(dialogView.getContext(), selectedDate, 20));
        }

        // Register for date selected listener
        this.picker.setOnDateSelectedListener(this);
        this.picker.setSmoothScrollbarEnabled(true);

        // Ignore invalid date selections
        this.picker.setOnInvalidDateSelectedListener(date -> {
        });

        // Load all the fonts first
        Typeface fontCPRegular = ColorResources.getFont(this.requireContext(), R.font.source_sans_pro_regular);
        Typeface fontCPBold = ColorResources.getFont(this.requireContext(), R.font.source_sans_pro_semibold);
        Typeface fontCPLight = ColorResources.getFont(this.requireContext(), R.font.source_sans_pro_light);

        // Set the title font
        this.picker.setTitleTypeface(fontCPBold);
        // Add decorators
        this.picker.setDecorators(Collections.singletonList(
                new TypefaceCellStyler(fontCPBold, fontCPRegular, fontCPLight)));

        // Configure the CalendarPickerView
        this.configurePicker();
        // The date is selected and scrolled to after configurePicker, because init sets up the
        // grid again.
        this.picker.selectDate(this.selectedDate.toDate(), true);
        // The inflated layout lives in the dialog through setView; the value returned here is the
        // superclass's view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Serializes local state date values and saves them in the provided Bundle.
     */
    @Override public final void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);

        b.putSerializable("minDate", this.minDate);
        b.putSerializable("maxDate", this.maxDate);
        b.putSerializable("selectedDate", this.selectedDate);
        // Keys must match those read in onCreate. The cast holds for the default ArrayList and for
        // lists restored from the bundle.
        b.putSerializable("highlightedDates", (Serializable) this.highlightedDates);
    }
}
