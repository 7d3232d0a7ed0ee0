/*
 * Draws the X axis of a time chart as hour ticks with time-of-day labels. renderLabels collects
 * the start time plus each whole-hour instant between start and end, stepping by the chart
 * resolution. It then runs drawTicksAndLabels twice. The first run uses collectors whose recorded
 * label bounds are checked for overlap. The second uses drawers that paint labels and ticks, with
 * shortened labels if any overlap was found. timeMode decides whether times are handled as joda
 * LocalDateTime or DateTime and how an instant becomes a chart index.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateFormat;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.widget.mpchart.TimeChart;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;

public final class TimeAxisRenderer extends XAxisRenderer {

    public final TimeChart timeChart;

    /**
     * Left- and right-aligned copies of the axis label paint in the axis text colour; their
     * typeface is refreshed on every render.
     */
    public final Paint leftLabelPaint;
    public final Paint rightLabelPaint;

    /**
     * LOCAL handles times as LocalDateTime; every other mode, including this default, handles them
     * as DateTime.
     */
    public TimeZoneMode timeMode = TimeZoneMode.UTC_AS_LOCAL;

    public boolean alignLabels;

    public TimeAxisRenderer(final TimeChart timeChart) {
        super(timeChart.getViewPortHandler(), timeChart.getXAxis(), timeChart.getTransformer(YAxis.AxisDependency.LEFT));

        this.alignLabels = false;
        this.timeChart = timeChart;
        this.leftLabelPaint = new Paint(axisLabelPaint);
        this.leftLabelPaint.setTextAlign(Paint.Align.LEFT);
        this.leftLabelPaint.setColor(xAxis.textColor);

        this.rightLabelPaint = new Paint(axisLabelPaint);
        this.rightLabelPaint.setTextAlign(Paint.Align.RIGHT);
        this.rightLabelPaint.setColor(xAxis.textColor);
    }

    @Override
    public final void renderLabels(final Canvas canvas, final float pos, final MPPointF anchor) {
        leftLabelPaint.setTypeface(xAxis.typeface);
        rightLabelPaint.setTypeface(xAxis.typeface);

        final float[] positions = {0.0f, 0.0f};
        // The chart's left-to-right pixel span; ticks that map outside it are skipped.
        final RangeValues bounds = RangeValues.of(timeChart.getLeft(), timeChart.getRight());

        final LocalDateTime localStart;
        final int firstTickOffset;
        final ArrayList<Object> tickLabelTimes = new ArrayList<>();
        final long endMs = timeChart.getEndTimeAsMillis();
        final long startMs = timeChart.getStartTimeAsMillis();
        final Object startTime = timeChart.getStartTime();
        // In LOCAL mode the chart's start time must be a LocalDateTime, otherwise a DateTime; a
        // wrong type throws ClassCastException. The start time is always the first entry, even
        // when it is not on the hour.
        if (this.timeMode == TimeZoneMode.LOCAL) {
            localStart = (LocalDateTime) startTime;
            tickLabelTimes.add(startTime);
            firstTickOffset = localStart.getSecondOfMinute();
        }
        else {
            localStart = null;
            final DateTime dtStart = new DateTime(((DateTime) startTime).getMillis());
            tickLabelTimes.add(dtStart);
            firstTickOffset = dtStart.getSecondOfMinute();
        }

        //Step from the start of the first minute by the chart resolution and collect the full hours.
        long segStartMs = startMs - (firstTickOffset * 1000);
        long segEndMs = endMs;
        // Steps begin one resolution after the minute start and stop before the end; only steps
        // landing exactly on minute 0 and second 0 are kept. Example: start 10:00:30 with 5-minute
        // steps begins at 10:05:00 and keeps 11:00:00.
        for (long ms = segStartMs + timeChart.getChartResolution().millis; ms < segEndMs; ms += timeChart.getChartResolution().millis) {
            Object t3;
            if (this.timeMode == TimeZoneMode.LOCAL) {
                final LocalDateTime localTime = localStart.plusMillis((int) (ms - startMs));
                if (localTime.getMinuteOfHour() == 0 && localTime.getSecondOfMinute() == 0) {
                    tickLabelTimes.add(localTime);
                }
            }
            else {
                t3 = new DateTime(ms);
                if (((DateTime) t3).getMinuteOfHour() == 0 && ((DateTime) t3).getSecondOfMinute() == 0) {
                    tickLabelTimes.add(t3);
                }
            }
        }

        //Determine if some evenly-spaced labels could overlap on the X-axis.
        final ArrayList<RangeValues> prevLabelBounds = new ArrayList<>();
        // First pass with alignLabels false; the list given to LabelCollector is then scanned for
        // overlapping neighbours.
        drawTicksAndLabels(canvas.getWidth(), positions, bounds, tickLabelTimes, false, new LabelCollector(this, prevLabelBounds), new TickCollector(11));
        boolean alignLabelsEnd = false;
        // Each label is compared with the one before it: they overlap if either end of the current
        // one lies inside the previous one, or the previous start lies inside the current one; the
        // first overlap ends the scan.
        for (int z = 1; z < prevLabelBounds.size(); ++z) {
            final RangeValues xBounds = prevLabelBounds.get(z);
            final RangeValues prevXBounds = prevLabelBounds.get(z - 1);
            final boolean overlap = prevXBounds != null && (
                    prevXBounds.contains(xBounds.min) ||
                            prevXBounds.contains(xBounds.max) ||
                            xBounds.contains(prevXBounds.min));
            if (overlap) {
                alignLabelsEnd = true;
                break;
            }
        }

        //Second pass draws the labels and ticks, shortening the labels if they would overlap.
        drawTicksAndLabels(canvas.getWidth(), positions, bounds, tickLabelTimes, alignLabelsEnd, new LabelDrawer(this, canvas, pos), new TickDrawer(this, canvas, positions));
    }

    /**
     * For each time it computes a chart index and converts index plus one half to pixels. A time
     * inside the bounds gets a label and a tick length. The label goes to the label handler only
     * for hours divisible by 3 on the hour, and the tick handler receives every time inside the
     * bounds. Handler failures are logged and never stop the loop.
     */
    public final void drawTicksAndLabels(final float width, final float[] positions, final RangeValues bounds,
                                    final ArrayList<Object> tickLabelTimes, final boolean alignLabels,
                                    final LabelHandler labelHandler, final TickHandler tickHandler) {
        // Becomes true once a label has been passed on, after which shortened labels drop AM/PM
        // except at 0 and 12 o'clock.
        boolean labelDrawn = false;
        for (int i = 0; i < tickLabelTimes.size(); ++i) {
            final Object dt = tickLabelTimes.get(i);
            final int lastTickIndex;
            if (this.timeMode == TimeZoneMode.LOCAL) {
                lastTickIndex = localTimeToIndex((LocalDateTime) dt);
            }
            else {
                final DateTime dtVal = (DateTime) dt;
                if (this.timeMode != TimeZoneMode.LOCAL) {
                    final ChartResolution resolution = this.timeChart.getChartResolution();
                    final long ms = dtVal.getMillis();
                    final long msStart = this.timeChart.getStartTimeAsMillis();
                    // Example: 2 hours after the chart start with 5-minute resolution gives
                    // 7200000 / 300000 = index 24.
                    lastTickIndex = (int) Math.round((ms - msStart) / (double) resolution.millis);
                } else {
                    lastTickIndex = localTimeToIndex(dtVal.toLocalDateTime());
                }
            }
            // The half index centres the tick in its slot; only positions[0] is read after the
            // transform.
            positions[0] = lastTickIndex + 0.5f;
            transformer.pointsToPixels(positions);
            // The pixel x is rounded before the bounds check; out-of-bounds times are skipped, and
            // in LOCAL mode they are logged as errors.
            if (bounds.contains(Math.round(positions[0]))) {

                int hourOfDay;
                int minuteOfHour;
                final int labelIdx = i;

                if (this.timeMode == TimeZoneMode.LOCAL) {
                    final LocalDateTime local = (LocalDateTime) dt;
                    hourOfDay = local.getHourOfDay();
                    minuteOfHour = local.getMinuteOfHour();
                }
                else {
                    hourOfDay = ((DateTime) dt).getHourOfDay();
                    minuteOfHour = ((DateTime) dt).getMinuteOfHour();
                }
                //With overlapping labels only 0 and 12 o'clock, and a first label other than 9 or 21, keep AM/PM.
                final boolean showAmPm = !(alignLabels && (labelDrawn || hourOfDay == 9 || hourOfDay == 21)
                        && hourOfDay != 0 && hourOfDay != 12);

                //Tick length is longer for multiples of three.
                final int tickLength;
                final String label;
                final int hourOfDay2;
                final int minuteOfHour2;
                if (this.timeMode == TimeZoneMode.LOCAL) {
                    final LocalDateTime local2 = (LocalDateTime) dt;
                    hourOfDay2 = local2.getHourOfDay();
                    minuteOfHour2 = local2.getMinuteOfHour();
                }
                else {
                    hourOfDay2 = ((DateTime) dt).getHourOfDay();
                    minuteOfHour2 = ((DateTime) dt).getMinuteOfHour();
                }
                // Example: 15:00 gets a time label, 14:00 gets a single space, and a start such as
                // 10:07 gets an empty label.
                if (hourOfDay2 % 3 == 0 && minuteOfHour2 == 0) {
                    final LocalTime localTime = (this.timeMode == TimeZoneMode.LOCAL) ?
                            ((LocalDateTime) dt).toLocalTime() : ((DateTime) dt).toLocalTime();
                    final Context context = timeChart.getContext();
                    final String amFormat = context.getString(R.string.amTimeAxisFormat);
                    final String pmFormat = context.getString(R.string.pmTimeAxisFormat);
                    // 24-hour text is used when the resource forces it or the system is set to
                    // 24-hour. Otherwise the AM or PM pattern is chosen by hour, or the bare hour
                    // "h" when AM/PM is dropped, e.g. "3" for 15:00.
                    if (context.getResources().getBoolean(R.bool.force24HourTimes) ||
                            DateFormat.is24HourFormat(context)) {
                        label = DateFormatter.format(context, localTime, 17025);
                    }
                    else if (showAmPm) {
                        if (localTime.getHourOfDay() < 12) {
                            label = DateTimeFormat.forPattern(amFormat).print(localTime);
                        }
                        else {
                            label = DateTimeFormat.forPattern(pmFormat).print(localTime);
                        }
                    }
                    else {
                        label = DateTimeFormat.forPattern("h").print(localTime);
                    }
                }
                else if (minuteOfHour2 == 0) {
                    label = " ";
                }
                else {
                    label = "";
                }

                // Depends on the hour only, so a start entry at 9:07 gets the long tick but no
                // label.
                tickLength = (hourOfDay % 3 == 0) ? 10 : 5;

                if (hourOfDay % 3 == 0 && minuteOfHour == 0) {
                    final float tx = positions[0];
                    float labelWidth;
                    final float extendsOffScreen;
                    final float maxX;
                    float xTx = tx;
                    // Only the last label is kept on screen. Half its width is measured and, if
                    // its centre plus that half passes the canvas width, it is moved left.
                    // Example: width 1080, centre 1070 and label width 60 give 1100, so x becomes
                    // 1050.
                    if (labelIdx == tickLabelTimes.size() - 1) {
                        labelWidth = axisLabelPaint.measureText(label);
                        labelWidth *= 0.5f;
                        maxX = width;
                        extendsOffScreen = xTx + labelWidth;
                        if (extendsOffScreen > maxX) {
                            xTx = maxX - labelWidth;
                        }
                    }
                    try {
                        labelHandler.handle(label, xTx);
                    }
                    catch (final Throwable t) {
                        Logger2.warn(t, "label handler failed: %s", t.getMessage());
                    }
                    // Set even when the handler threw, so later shortened labels still drop AM/PM.
                    labelDrawn = true;
                }

                try {
                    tickHandler.draw(dt, tickLength, lastTickIndex);
                }
                catch (final Throwable t) {
                    Logger2.warn(t, "tick handler failed: %s", t.getMessage());
                }
            }
            else if (this.timeMode == TimeZoneMode.LOCAL) {
                Logger2.error("cannot contain i==%d for dt==%s", lastTickIndex, dt.toString());
            }
        }
    }

    /**
     * Only valid in LOCAL mode. The index is the slot of the time of day relative to the chart
     * start, plus the slots in the whole days since the start date. Example: with 5-minute
     * resolution and a start value of 36000000, 11:00 on the next day gives (39600000 - 36000000)
     * / 300000 = 12 plus 86400000 / 300000 = 288, so index 300.
     */
    public final int localTimeToIndex(final LocalDateTime localTime) {
        if (this.timeMode != TimeZoneMode.LOCAL) {
            throw new IllegalArgumentException("for non-LOCAL timezone, cannot handle joda LocalDateTime");
        }
        final ChartResolution resolution = timeChart.getChartResolution();
        final int timeOfDayIndex = (int) Math.round((double) (localTime.getMillisOfDay() - timeChart.getStartTimeAsMillis()) / resolution.millis);
        final int daysAfterStart = Days.daysBetween(((LocalDateTime) timeChart.getStartTime()).toLocalDate(), localTime.toLocalDate()).getDays();

        return timeOfDayIndex + (int) Math.round((double) (long) (daysAfterStart * 86400000) / timeChart.getChartResolution().millis);
    }
}
