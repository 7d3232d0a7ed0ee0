/*
 * Holds a reading's time and record id, rebuilt from JSON by fromJson.
 */
package com.torvodor.app.upload;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/** A current glucose reading the user looked at, so it is uploaded again marked as viewed. */
public final class CurrentGlucoseViewedEvent {
    private final DateTime dateTime;
    private final long recordId;

    public CurrentGlucoseViewedEvent(DateTime dateTime, long recordId) {
        this.dateTime = dateTime;
        this.recordId = recordId;
    }

    public DateTime getDateTime() { return dateTime; }
    public long getRecordId() { return recordId; }

    public static CurrentGlucoseViewedEvent fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // dateTime is read as epoch milliseconds into the default time zone. Both keys are
        // required, and getLong also accepts numeric strings.
        return new CurrentGlucoseViewedEvent(new DateTime(o.getLong("dateTime")), o.getLong("recordId"));
    }
}
