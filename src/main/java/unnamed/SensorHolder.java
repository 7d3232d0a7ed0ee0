/*
 * Wraps a SensorSession and forwards the active-sensor lookup and the store wipe to it.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;

import org.joda.time.DateTime;

/** The account code's handle on the sensor session: active sensor and the wipe of its store. */
public final class SensorHolder {
    private final SensorSession session;

    public SensorHolder(SensorSession session) {
        this.session = session;
    }

    public static SensorHolder of(SensorSession session) {
        // A null session yields a null holder rather than a wrapper around null, so callers must
        // check the result.
        return session == null ? null : new SensorHolder(session);
    }

    public SensorSession getSession() {
        return session;
    }

    public Sensor<DateTime> getActiveSensor() {
        return session.getActiveSensor();
    }

    public void clearDatabase() {
        session.clearDatabase();
    }
}
