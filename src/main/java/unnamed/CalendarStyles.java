/*
 * Builds the set of calendar cell styles from the material calendar style that the theme resolves.
 * Each item style is created from a resource id at a fixed index of one attribute array, and one
 * color from that array fills a Paint. The constructor does all the work, and the fields stay
 * fixed afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

import com.freestylelibre.app.br.R;

public final class CalendarStyles {
    public final CalendarItemStyle yearStyle;
    public final CalendarItemStyle selectedDayStyle;
    public final CalendarItemStyle todayDayStyle;
    public final CalendarItemStyle rangeDayStyle;
    public final CalendarItemStyle selectedYearStyle;
    public final CalendarItemStyle todayYearStyle;
    public final CalendarItemStyle invalidDayStyle;
    public final Paint rangeFillPaint;

    public CalendarStyles(final Context context) {
        // Each getResourceId falls back to 0 when its index has no value. The array must be read
        // in full before the recycle at the end.
        final TypedArray attributes = context.obtainStyledAttributes(ThemeUtils.resolveStyleResource(R.attr.materialCalendarStyle, context, com.google.android.material.datepicker.MaterialCalendar.class.getCanonicalName()), SharedUtils.calendarAttrs);
        yearStyle = CalendarItemStyle.create(context, attributes.getResourceId(3, 0));
        selectedDayStyle = CalendarItemStyle.create(context, attributes.getResourceId(1, 0));
        todayDayStyle = CalendarItemStyle.create(context, attributes.getResourceId(2, 0));
        rangeDayStyle = CalendarItemStyle.create(context, attributes.getResourceId(4, 0));
        // Only the default color of this state list reaches the Paint. Its other state colors are
        // not used.
        final ColorStateList colorStateList = FontScale.getColorStateList(context, attributes, 6);
        selectedYearStyle = CalendarItemStyle.create(context, attributes.getResourceId(8, 0));
        todayYearStyle = CalendarItemStyle.create(context, attributes.getResourceId(7, 0));
        invalidDayStyle = CalendarItemStyle.create(context, attributes.getResourceId(9, 0));
        (rangeFillPaint = new Paint()).setColor(colorStateList.getDefaultColor());
        // Returns the TypedArray to the system. Any read after this line would be invalid, so new
        // attribute reads belong above it.
        attributes.recycle();
    }
}
