package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.freestylelibre.app.br.R;

/** A report page's summary text and its days-of-data label. */
public class PageHeader {
    public final String text;
    public final DaysOfDataLabel label;

    public PageHeader(String text, DaysOfDataLabel label) {
        this.text = text;
        this.label = label;
    }

    /** Header for a coverage: the label is red when fewer days than asked for have readings. */
    public static PageHeader create(Context context, DataCoverage coverage, String text) {
        String daysText = context.getString(R.string.days_of_data, coverage.daysWithData, coverage.days);
        int color = coverage.daysWithData < coverage.days
                ? ContextCompat.getColor(context, R.color.red_dark) : 0xFF444444;
        return new PageHeader(text, new DaysOfDataLabel(daysText, color));
    }
}
