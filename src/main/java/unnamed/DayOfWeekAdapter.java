/*
 * List adapter for a row of weekday headers that begins at the calendar's first day of the week.
 * getItem and getView both shift the position by that first day and wrap past the week's length,
 * so position 0 always maps to the first weekday.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

import java.util.Calendar;
import java.util.Locale;

public final class DayOfWeekAdapter extends BaseAdapter {

  public final Calendar calendar;
  public final int daysInWeek;
  public final int firstDayOfWeek;

  public DayOfWeekAdapter() {
    calendar = UtcCalendars.getCalendar(null);
    // Field 7 is Calendar.DAY_OF_WEEK, so this is the largest day value, which is 7 in the
    // Gregorian calendar.
    daysInWeek = calendar.getMaximum(7);
    firstDayOfWeek = calendar.getFirstDayOfWeek();
  }

  @Override
  public final int getCount() {
    return daysInWeek;
  }

  @Override
  public final Object getItem(int position) {
    // Maps a position to a Calendar day value with wrap-around. For example, with Monday (2) first
    // and 7 days, position 5 gives 7 and position 6 gives 8 − 7 = 1; positions past the week
    // return null.
    return position >= daysInWeek ? null
        : position + firstDayOfWeek <= daysInWeek ? position + firstDayOfWeek :
            position + firstDayOfWeek - daysInWeek;
  }

  @Override
  public final long getItemId(int position) {
    return 0L;
  }

  @Override
  @SuppressLint("WrongConstant")
  public final View getView(int position, View convertView, ViewGroup parent) {

    TextView dayView;
    if (convertView == null) {
      dayView = (TextView) LayoutInflater.from(parent.getContext())
          .inflate(R.layout.mtrl_calendar_day_of_week, parent, false);
    } else {
      dayView = (TextView) convertView;
    }

    Calendar dayCalendar = calendar;
    position += firstDayOfWeek;
    int days = daysInWeek;
    // The shared calendar's day is overwritten on every call, so it holds only the most recently
    // bound day.
    dayCalendar.set(7, position > days ? position - days : position);
    Locale locale = dayView.getResources().getConfiguration().locale;
    // Style 4 is Calendar.NARROW_FORMAT for the visible text, taken from the view's locale; style
    // 2 is Calendar.LONG for the content description, taken from the default locale.
    dayView.setText(calendar.getDisplayName(7, 4, locale));
    dayView.setContentDescription(String.format(
        parent.getContext().getString(R.string.mtrl_picker_day_of_week_column_header),
        calendar.getDisplayName(7, 2, Locale.getDefault())));
    return dayView;
  }
}
