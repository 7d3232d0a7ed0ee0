package unnamed;

import android.os.Parcelable;

/** An alarm settings row as handed between the alarm screens in an intent extra. */
public interface AlarmMenuItem extends Parcelable {
}
