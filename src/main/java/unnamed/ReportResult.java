/*
 * Immutable carrier of a report's data, header and stats, where stats decides whether there is
 * enough to show.
 */
package unnamed;

/**
 * What a report computed: its chart or statistics (null when there is not enough data) and its
 * page header.
 */
public class ReportResult {
    public final Object data;
    public final PageHeader header;
    /** Null when the report has too little data to show. */
    public final Object stats;

    public ReportResult(Object data, PageHeader header) {
        // Without an explicit stats value, data doubles as stats, so stats is null only when data
        // is.
        this(data, header, data);
    }

    public ReportResult(Object data, PageHeader header, Object stats) {
        this.data = data;
        this.header = header;
        this.stats = stats;
    }

    public Object getData() {
        return data;
    }

    public PageHeader getHeader() {
        return header;
    }

    public DaysOfDataLabel getLabel() {
        return header;
    }

    public Object getStats() {
        return stats;
    }
}
