// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice.dataprocessing;

import android.content.Context;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Alarm;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorResponseCorruptException;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.SimulatedSensor;

/** Decodes a sensor memory image and derives the trend arrow and alarm state from its values. */
public class DataProcessing {
    public static final double LOW_ALARM = 70;
    public static final double HIGH_ALARM = 240;
    public static final int PROJECTION_MINUTES = 15;

    /** States encoded in a memory image. */
    public static final int NOT_STARTED = 0, WARMUP = 1, READY = 2, EXPIRED = 3, TERMINATED = 4, REMOVED = 5,
            INSERTION_FAILURE = 6;

    public final DataProcessingType type;
    private Context context;

    public DataProcessing(DataProcessingType type) {
        this.type = type;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return context != null;
    }

    /** One decoded memory image; trend values are per minute and history per 15 minutes, newest first. */
    public static final class Image {
        public int family;
        public String serialNumber;
        public int state;
        public SimulatedSensor.Condition condition;
        public long startMillis;
        public int ageMinutes;
        public byte[] bleAddress;
        public final double[] trend = new double[SimulatedSensor.TREND_COUNT];
        public final double[] history = new double[SimulatedSensor.HISTORY_COUNT];
    }

    public Image decode(byte[] m) throws SensorResponseCorruptException {
        int sum = ((m[m.length - 2] & 0xFF) << 8) | (m[m.length - 1] & 0xFF);
        if (m.length != SimulatedSensor.IMAGE_SIZE || sum != SimulatedSensor.checksum(m)) {
            throw new SensorResponseCorruptException();
        }
        Image image = new Image();
        image.family = m[0] & 0xFF;
        image.state = m[1];
        image.condition = SimulatedSensor.Condition.values()[m[2]];
        image.startMillis = getInt(m, 3) * 1000L;
        image.ageMinutes = getInt(m, 7);
        image.serialNumber = new String(m, SimulatedSensor.SERIAL_AT, SimulatedSensor.TREND_AT - SimulatedSensor.SERIAL_AT,
                java.nio.charset.StandardCharsets.US_ASCII);
        boolean hasAddress = false;
        for (int i = 11; i < 17; i++) {
            hasAddress |= m[i] != 0;
        }
        image.bleAddress = hasAddress ? java.util.Arrays.copyOfRange(m, 11, 17) : null;
        for (int i = 0; i < image.trend.length; i++) {
            image.trend[i] = getShort(m, SimulatedSensor.TREND_AT + 2 * i);
        }
        for (int i = 0; i < image.history.length; i++) {
            image.history[i] = getShort(m, SimulatedSensor.TREND_AT + 2 * image.trend.length + 2 * i);
        }
        return image;
    }

    /** Rate of change in mg/dL per minute: least-squares slope over the trend values present. */
    public double slope(double[] trend) {
        int n = 0;
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        for (int i = 0; i < trend.length; i++) {
            if (trend[i] <= 0) {
                continue;
            }
            double x = -i;
            n++;
            sx += x;
            sy += trend[i];
            sxx += x * x;
            sxy += x * trend[i];
        }
        if (n < 5) {
            return Double.NaN;
        }
        return (n * sxy - sx * sy) / (n * sxx - sx * sx);
    }

    public TrendArrow trendArrow(double slope) {
        if (Double.isNaN(slope)) {
            return TrendArrow.NOT_DETERMINED;
        }
        double rate = Math.abs(slope);
        if (rate < 1) {
            return TrendArrow.STABLE;
        }
        if (rate <= 2) {
            return slope > 0 ? TrendArrow.RISING : TrendArrow.FALLING;
        }
        return slope > 0 ? TrendArrow.RISING_QUICKLY : TrendArrow.FALLING_QUICKLY;
    }

    /** Low/high against fixed limits, else projected low/high when 15 minutes of the trend cross them. */
    public Alarm alarm(double value, double slope) {
        if (value < LOW_ALARM) {
            return Alarm.LOW_GLUCOSE;
        }
        if (value > HIGH_ALARM) {
            return Alarm.HIGH_GLUCOSE;
        }
        if (Double.isNaN(slope)) {
            return Alarm.NOT_DETERMINED;
        }
        double projected = value + slope * PROJECTION_MINUTES;
        if (projected < LOW_ALARM) {
            return Alarm.PROJECTED_LOW_GLUCOSE;
        }
        if (projected > HIGH_ALARM) {
            return Alarm.PROJECTED_HIGH_GLUCOSE;
        }
        return Alarm.GLUCOSE_OK;
    }

    private static int getInt(byte[] m, int at) {
        return ((m[at] & 0xFF) << 24) | ((m[at + 1] & 0xFF) << 16) | ((m[at + 2] & 0xFF) << 8) | (m[at + 3] & 0xFF);
    }

    private static double getShort(byte[] m, int at) {
        return (((m[at] & 0xFF) << 8) | (m[at + 1] & 0xFF)) / 10.0;
    }
}
