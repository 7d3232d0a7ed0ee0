/*
 * Immutable row record: each field is final and assigned once by the constructor without checks.
 * Whatever the caller passes, including null strings or a null date, is kept as is. A changed
 * detail means building a new EventItem.
 */
package unnamed;

import org.joda.time.DateTime;

/**
 * One row of the event log: an error code at a time. Pen dose errors also carry the code prefix
 * (type), the error category (dose) and the pen's name and serial number as details.
 */
public final class EventItem {
    public final int code;
    public final DateTime date;
    public final String type;
    public final int dose;
    public final String primaryDetail;
    public final String secondaryDetail;

    public EventItem(int code, DateTime date, String type, int dose, String primaryDetail, String secondaryDetail) {
        this.code = code;
        this.date = date;
        this.type = type;
        this.dose = dose;
        this.primaryDetail = primaryDetail;
        this.secondaryDetail = secondaryDetail;
    }
}
