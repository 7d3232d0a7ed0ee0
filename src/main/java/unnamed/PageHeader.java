/*
 * Extends the days-of-data label with the PageModel coverage and the summary key it belongs to.
 * Text and colour go to DaysOfDataLabel, and the rest is stored as given.
 */
package unnamed;

/**
 * A report page's days-of-data line (its text and colour) with the coverage it was made from and
 * the page's summary text (pageKey, may be null).
 */
public class PageHeader extends DaysOfDataLabel {
    public final PageModel pageModel;
    public final String pageKey;

    public PageHeader(PageModel pageModel, String text, int color, String pageKey) {
        super(text, color);
        this.pageModel = pageModel;
        this.pageKey = pageKey;
    }
}
