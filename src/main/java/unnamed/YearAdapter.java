/*
 * Adapts a run of years to a RecyclerView for a date picker; each row is a TextView showing one
 * year. A row is styled as the current year, a selected year or a plain year, and tapping it goes
 * to a YearClickListener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public final class YearAdapter extends RecyclerView.Adapter
{
    public final com.google.android.material.datepicker.c<?> calendar;

    public static final class YearViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView yearText;

        public YearViewHolder(TextView yearText)
        {
            super(yearText);
            this.yearText = yearText;
        }
    }

    public YearAdapter(com.google.android.material.datepicker.c<?> calendar)
    {
        this.calendar = calendar;
    }

    @Override
    public int getItemCount()
    {
        // The row count is taken directly from calendar.s0.y.
        return this.calendar.s0.y;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        YearViewHolder yearHolder = (YearViewHolder) holder;
        // The row position is offset by calendar.s0.u.w; for example, an offset of 100 makes
        // position 5 show 105.
        final int year = position + calendar.s0.u.w;
        String template = yearHolder.yearText.getContext().getString(R.string.mtrl_picker_navigate_to_year_description);
        // The number is formatted with the default locale, and the content description fills the
        // navigate-to-year template with the same year.
        yearHolder.yearText.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf(year)));
        yearHolder.yearText.setContentDescription(String.format(template, Integer.valueOf(year)));
        CalendarStyles styles = calendar.v0;
        Calendar today = CalendarUtils.todayCalendar();
        // Calendar field 1 is Calendar.YEAR, so the current year starts with currentYearStyle.
        CalendarItemStyle itemStyle = (today.get(1) == year) ? styles.currentYearStyle : styles.yearStyle;
        // Each value is used as epoch millis on the reused today calendar. A match with this year
        // switches to selectedYearStyle, so selected wins over current.
        Iterator<Long> it = calendar.r0.S().iterator();
        while (it.hasNext())
        {
            today.setTimeInMillis(it.next());
            if (today.get(1) == year)
            {
                itemStyle = styles.selectedYearStyle;
            }
        }
        itemStyle.b(yearHolder.yearText);
        yearHolder.yearText.setOnClickListener(new YearClickListener(this, year));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The layout root must be a TextView, or this cast fails.
        TextView yearText = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.mtrl_calendar_year, parent, false);
        return new YearViewHolder(yearText);
    }
}
