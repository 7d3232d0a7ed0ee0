/*
 * Declares the streaming banner's views and its GlucoseBannerViewModel for a subclass. Most views
 * arrive through the constructor, two are looked up by id, and one is stored under two names.
 * Changes to the view model's LiveData come back through onFieldChange, which forwards them to the
 * subclass's y with the arguments reordered. updateRegistration is the hook for watching one such
 * value.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView;

/** Binding of fragment_streaming_information: the streaming glucose banner above the 24 h graph. */
public abstract class FragmentStreamingInformationBinding extends ViewDataBinding {
    public final LLLineChartView glucoseLineChart;
    public final LinearLayout layoutCenter;
    public final LinearLayout layoutStreamingGlucoseInfoArrow;
    public final LinearLayout layoutLeft;
    public final LinearLayout streamingContent;
    /** The add / edit note button. */
    public final Button iconImage;
    public final AppCompatImageView streamingGlucoseArrow;
    public final ImageView scanButton;
    public final TextView glucoseValueView;
    /** The glucose value under the name the fragment uses. */
    public final TextView streamingGlucoseValue;
    /** The units text (shown with the value). */
    public final TextView headerTextView;
    public final ImageView trendIconView;
    public final ImageView expandButton;
    /** The banner header (status) text. */
    public final TextView unitTextView;
    public final View layoutNote;
    /** Shown in place of the value while the banner shows an error. */
    public final View unitsIconView;
    /**
     * Public, and nothing in this class writes it; getViewModel returns whatever a subclass or
     * caller last stored.
     */
    public GlucoseBannerViewModel mViewModel;

    protected FragmentStreamingInformationBinding(DataBindingComponent component, View root,
            LLLineChartView glucoseLineChart, LinearLayout layoutCenter, LinearLayout layoutStreamingGlucoseInfoArrow,
            LinearLayout layoutLeft, LinearLayout streamingContent, Button iconImage,
            AppCompatImageView streamingGlucoseArrow, ImageView scanButton, TextView glucoseValueView,
            TextView headerTextView, ImageView trendIconView, ImageView expandButton, TextView unitTextView) {
        // Reserves 15 local field ids, so registrations through updateRegistration must use ids 0
        // to 14.
        super(component, root, 15);
        this.glucoseLineChart = glucoseLineChart;
        this.layoutCenter = layoutCenter;
        this.layoutStreamingGlucoseInfoArrow = layoutStreamingGlucoseInfoArrow;
        this.layoutLeft = layoutLeft;
        this.streamingContent = streamingContent;
        this.iconImage = iconImage;
        this.streamingGlucoseArrow = streamingGlucoseArrow;
        this.scanButton = scanButton;
        this.glucoseValueView = glucoseValueView;
        // Same TextView object as glucoseValueView, so a change made through either field shows in
        // the other.
        this.streamingGlucoseValue = glucoseValueView;
        this.headerTextView = headerTextView;
        this.trendIconView = trendIconView;
        this.expandButton = expandButton;
        this.unitTextView = unitTextView;
        // Looked up rather than passed in. findViewById gives null when the layout lacks the id,
        // so code touching layoutNote or unitsIconView has to allow for null.
        this.layoutNote = root.findViewById(R.id.layout_streaming_note);
        this.unitsIconView = root.findViewById(R.id.streaming_units_icon);
    }

    public abstract void setViewModel(GlucoseBannerViewModel viewModel);

    /** A change of one of the view model's live values (registration id localFieldId). */
    public abstract boolean y(int localFieldId, int fieldId, Object field);

    @Override
    protected boolean onFieldChange(int localFieldId, Object field, int fieldId) {
        // Argument order differs: onFieldChange gets (id, object, fieldId) and y takes (id,
        // fieldId, object).
        return y(localFieldId, fieldId, field);
    }

    /** Watches a live value of the view model under a registration id. */
    protected boolean updateRegistration(int localFieldId, LiveData<?> field) {
        // The LiveData is only observed once the binding has a lifecycle owner. Registering
        // another value under the same id drops the old one.
        return updateLiveDataRegistration(localFieldId, field);
    }

    public GlucoseBannerViewModel getViewModel() {
        return mViewModel;
    }
}
