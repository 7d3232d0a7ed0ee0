package unnamed;

import android.os.Parcelable;

/** A timer or alarm reminder that can be passed to the screen its notification opens. */
public interface Reminder extends Parcelable {
}
