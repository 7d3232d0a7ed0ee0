/*
 * Adds a CURRENT_GLUCOSE_VIEWED transient event for a scan result, unless one is already stored
 * for that result's UTC timestamp.
 */
package unnamed;

import android.content.Context;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.torvodor.app.database.TransientEntity;

import java.sql.SQLException;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/** Records that the user saw a scan result, once per result, so it is uploaded again as viewed. */
public final class ViewedCurrentUpdater {
    public final AppSession database;

    public ViewedCurrentUpdater(AppSession database) {
        this.database = database;
    }

    public void update(Context context, CurrentGlucose<DateTime> glucose) {
        DateTime time = glucose.getTimestampUTC();
        try {
            // A non-null answer means this timestamp was recorded already, so nothing is added.
            if (database.getCurrentGlucoseViewedAt(time) != null) return;
            // The payload holds the timestamp in epoch milliseconds and the record number, stored
            // as JSON text.
            JSONObject json = new JSONObject().put("dateTime", time.getMillis()).put("recordId", glucose.getRecordNumber());
            database.addTransientEvent(new TransientEntity("CURRENT_GLUCOSE_VIEWED", time, json.toString()));
        } catch (SQLException | JSONException e) {
            // Database and JSON failures are only logged, so update never throws them.
            Logger2.error(e, "Could not record the viewed current glucose");
        }
    }
}
