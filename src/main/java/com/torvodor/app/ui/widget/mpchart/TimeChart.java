/*
 * A LineChart whose x values count resolution steps from the start time; setTimeRange sets both
 * the axis range and the renderer's time mode. The getters turn start and end into millis in two
 * ways: as instants for DateTime, and as millis of the day plus a wall-clock span for
 * LocalDateTime.
 */
package com.torvodor.app.ui.widget.mpchart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

import unnamed.ChartResolution;
import unnamed.TimeAxisRenderer;
import unnamed.TimeZoneMode;

/**
 * Line chart over a time span: x is the number of resolution steps since the start time, and the
 * x axis is drawn with hour ticks by {@link TimeAxisRenderer}. The start time is a LocalDateTime in
 * LOCAL mode and a DateTime otherwise.
 */
public class TimeChart extends LineChart {
    public Object startTime;
    public Object endTime;
    /**
     * The default step is 5 minutes, 300 000 ms.
     */
    public ChartResolution chartResolution = new ChartResolution(5 * 60 * 1000L);
    public final TimeAxisRenderer timeAxisRenderer;

    public TimeChart(Context context) {
        this(context, null);
    }

    public TimeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeAxisRenderer = new TimeAxisRenderer(this);
        setXAxisRenderer(timeAxisRenderer);
    }

    /** Sets the span and step; the mode follows the type of the start time. */
    public void setTimeRange(Object start, Object end, ChartResolution resolution) {
        startTime = start;
        endTime = end;
        chartResolution = resolution;
        // Anything other than a LocalDateTime, null included, selects UTC_AS_LOCAL.
        timeAxisRenderer.timeMode = start instanceof LocalDateTime ? TimeZoneMode.LOCAL : TimeZoneMode.UTC_AS_LOCAL;
        getXAxis().setAxisMinimum(0f);
        // The span in steps, which needs a positive resolution.millis. Example: a day at 5-minute
        // steps is 86 400 000 / 300 000 = 288.
        getXAxis().setAxisMaximum((getEndTimeAsMillis() - getStartTimeAsMillis()) / (float) resolution.millis);
        invalidate();
    }

    public Object getStartTime() {
        return startTime;
    }

    public ChartResolution getChartResolution() {
        return chartResolution;
    }

    /** A DateTime start gives its instant; a LOCAL start gives its millis of the day. */
    public long getStartTimeAsMillis() {
        // Example: a LOCAL start at 06:00 gives 21 600 000, and a start of any other type gives 0.
        if (startTime instanceof LocalDateTime) return ((LocalDateTime) startTime).getMillisOfDay();
        return startTime instanceof DateTime ? ((DateTime) startTime).getMillis() : 0L;
    }

    /** The start millis plus the span; LOCAL spans are wall-clock spans. */
    public long getEndTimeAsMillis() {
        if (startTime instanceof LocalDateTime && endTime instanceof LocalDateTime) {
            // Both ends are read as UTC, so the span counts wall-clock fields only. From 06:00 to
            // 06:00 the next day is 86 400 000 ms, even across a daylight-saving change.
            return getStartTimeAsMillis() + ((LocalDateTime) endTime).toDateTime(DateTimeZone.UTC).getMillis()
                    - ((LocalDateTime) startTime).toDateTime(DateTimeZone.UTC).getMillis();
        }
        return endTime instanceof DateTime ? ((DateTime) endTime).getMillis() : getStartTimeAsMillis();
    }
}
