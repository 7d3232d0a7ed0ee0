/*
 * Records that a sensor ended or was terminated, as a small JSON payload kept in a TransientEntity
 * and read back into this event. createTransientEntity writes the three fields under fixed keys,
 * and fromJson reads the same keys, so the two must change together.
 */
package com.torvodor.app.upload;

import com.torvodor.app.database.TransientEntity;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/** A sensor that expired or was terminated, kept as a transient event until uploaded. */
public final class SensorEndedEvent {
    private final boolean sensorEnded;
    private final boolean sensorTerminated;
    private final long sensorUID;

    public SensorEndedEvent(boolean sensorEnded, boolean sensorTerminated, long sensorUID) {
        this.sensorEnded = sensorEnded;
        this.sensorTerminated = sensorTerminated;
        this.sensorUID = sensorUID;
    }

    public boolean getSensorEnded() { return sensorEnded; }
    public boolean getSensorTerminated() { return sensorTerminated; }
    public long getSensorUID() { return sensorUID; }

    /**
     * Throws JSONException when any of the three keys is missing or has the wrong type, because
     * getBoolean and getLong give no default.
     */
    public static SensorEndedEvent fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        return new SensorEndedEvent(o.getBoolean("sensorEnded"), o.getBoolean("sensorTerminated"), o.getLong("sensorUID"));
    }

    public static TransientEntity createTransientEntity(boolean ended, boolean terminated, long sensorUID) {
        try {
            String json = new JSONObject().put("sensorEnded", ended).put("sensorTerminated", terminated)
                    .put("sensorUID", sensorUID).toString();
            // Terminated decides the type: ended=true with terminated=true gives
            // SENSOR_TERMINATED. The entity is stamped with the current time.
            return new TransientEntity(terminated ? "SENSOR_TERMINATED" : "SENSOR_ENDED", DateTime.now(), json);
        } catch (JSONException e) {
            // Rethrows the checked exception as an unchecked one, so callers need not handle it.
            throw new IllegalStateException(e);
        }
    }
}
