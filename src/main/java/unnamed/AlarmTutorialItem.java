/*
 * Carries one tutorial page as three resource ids, so it can travel in a Bundle or Intent as a
 * Parcelable.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** One page of the alarm tutorial: title, message and picture resources. */
public final class AlarmTutorialItem implements Parcelable {
    public final int titleRes;
    public final int messageRes;
    public final int imageRes;

    public AlarmTutorialItem(int titleRes, int messageRes, int imageRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.imageRes = imageRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: title, message, image.
        dest.writeInt(titleRes);
        dest.writeInt(messageRes);
        dest.writeInt(imageRes);
    }

    public static final Creator<AlarmTutorialItem> CREATOR = new Creator<AlarmTutorialItem>() {
        @Override
        public AlarmTutorialItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readInt calls take title,
            // message and image in the order writeToParcel wrote them.
            return new AlarmTutorialItem(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public AlarmTutorialItem[] newArray(int size) {
            return new AlarmTutorialItem[size];
        }
    };
}
