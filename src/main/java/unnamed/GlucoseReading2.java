/*
 * One plotted glucose point: its position, its source reading and two style codes, which
 * GraphModelFactory fills with the same range severity. Only highlighted and selectable can change
 * after construction.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;

import org.joda.time.DateTime;

/**
 * One reading as a graph point: x is chart time, y the value in mg/dL. colorType picks the point
 * colour (see ColorMapper), lineType the colour of the line it belongs to.
 */
public class GlucoseReading2 {
    /**
     * The value GraphModelFactory gets from ValueUtils.dateTimeToSeconds for the reading's UTC
     * time.
     */
    public final float x;
    /**
     * Left unconverted, so the value axis is in mg/dL whatever the display unit.
     */
    public final float y;
    public final SensorGlucose<DateTime> glucose;
    public final int colorType;
    public final int lineType;
    public boolean highlighted;
    public boolean selectable;

    public GlucoseReading2(float x, float y, SensorGlucose<DateTime> glucose, int colorType, int lineType,
                           boolean highlighted, boolean selectable) {
        this.x = x;
        this.y = y;
        this.glucose = glucose;
        this.colorType = colorType;
        this.lineType = lineType;
        this.highlighted = highlighted;
        this.selectable = selectable;
    }
}
