/*
 * Classifies a sensor by comparing a clock with its start, warmup end and expiry. The checks run
 * in a fixed order: ended first, then not yet started, then warming up. An expired sensor is
 * therefore ENDED even when its start lies ahead.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;

/**
 * Life stage of the selected sensor. BaseActivity counts ordinals 2 and 3 as active, so the order
 * matters.
 */
public enum SensorState {
    NONE,
    /** Selected, but its start lies ahead of the clock (the clock was set back). */
    STARTING,
    IN_WARMUP,
    READY,
    ENDED;

    public static SensorState fromSensor(Sensor<?> sensor, TimeOsFunctions time) {
        if (sensor == null) {
            return NONE;
        }
        long now = time.getCurrentTime().getTime();
        // isEnded reads System.currentTimeMillis, while the second test reads the given clock, so
        // either clock reaching expiry ends the sensor.
        if (isEnded(sensor) || now >= sensor.getExpireTime().getTime()) {
            return ENDED;
        }
        if (now < sensor.getSensorStartTime().getTime()) {
            return STARTING;
        }
        // Warmup ends exactly at warmupEndTime: a time equal to it already counts as READY.
        return isWarmupComplete(sensor, time) ? READY : IN_WARMUP;
    }

    /** Same as {@link #fromSensor}, under the name the home screen uses. */
    public static SensorState from(Sensor<?> sensor, TimeOsFunctions time) {
        return fromSensor(sensor, time);
    }

    /** Ended early, or past its expiry by the system clock. */
    public static boolean isEnded(Sensor<?> sensor) {
        return sensor.getEndedEarly() || isExpired(sensor);
    }

    public static boolean isExpired(Sensor<?> sensor) {
        return System.currentTimeMillis() >= sensor.getExpireTime().getTime();
    }

    public static boolean isWarmupComplete(Sensor<?> sensor, TimeOsFunctions time) {
        return time.getCurrentTime().getTime() >= sensor.getWarmupEndTime().getTime();
    }
}
