/*
 * Gives reminder rows one persisted column, expireTimeUTC, for the next firing moment, and answers
 * describeContents with 0.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;

import org.joda.time.DateTime;

/** Base of the reminder rows: the moment the reminder fires next, null when it is not set. */
public abstract class DateTimeEntityBase implements Reminder {
    @DatabaseField(columnName = "expireTimeUTC")
    public DateTime expireDateTime;

    @Override
    public int describeContents() {
        return 0;
    }
}
