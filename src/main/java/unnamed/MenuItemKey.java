/*
 * Parcelable row model for the alarm settings screen. All the title-style methods go through
 * getTitle, which prefers the title string and otherwise looks up the titleId resource.
 * writeToParcel and CREATOR must keep the same field order. settingIndex is not a constructor
 * argument: it is written last and set after construction.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/** One row of the alarm settings list: which alarm, on or off, its threshold and tone. */
public final class MenuItemKey implements AlarmMenuItem {
    public final int titleId;
    public boolean enabled;
    public String statusText;
    public String thresholdText;
    public String settingText;
    public String toneName;
    public int toneIndex;
    /**
     * Stays 0 until set by the screen; CREATOR restores it from the parcel after building the
     * item.
     */
    public int settingIndex;
    /** Set when the title was changed on the screen; otherwise the title is titleId's string. */
    public String title;

    public MenuItemKey(int titleId, boolean enabled, String statusText, String thresholdText,
                       String settingText, String toneName, int toneIndex, String title) {
        this.titleId = titleId;
        this.enabled = enabled;
        this.statusText = statusText;
        this.thresholdText = thresholdText;
        this.settingText = settingText;
        this.toneName = toneName;
        this.toneIndex = toneIndex;
        this.title = title;
    }

    /** The item's title, under the names the alarm screens' click handlers use. */
    public String describe(Context context) {
        return getTitle(context);
    }

    public String getActionName(Context context) {
        return getTitle(context);
    }

    /**
     * Only a null title falls back to the resource, so any non-null title, once set, always wins
     * over titleId.
     */
    public String getTitle(Context context) {
        return title != null ? title : context.getString(titleId);
    }

    /** The title, under the name the alarm screens use. */
    public String resolveName(Context context) {
        return getTitle(context);
    }

    /** The title, under the name the alarm sound click handler uses. */
    public String getLabel(Context context) {
        return getTitle(context);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is titleId, enabled, statusText, thresholdText, settingText, toneName,
        // toneIndex, title, settingIndex. createFromParcel reads in exactly this order, so a new
        // field must go at the same position in both.
        dest.writeInt(titleId);
        // The boolean is stored as 1 or 0; it is read back as != 0.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(statusText);
        dest.writeString(thresholdText);
        dest.writeString(settingText);
        dest.writeString(toneName);
        dest.writeInt(toneIndex);
        dest.writeString(title);
        dest.writeInt(settingIndex);
    }

    public static final Creator<MenuItemKey> CREATOR = new Creator<MenuItemKey>() {
        @Override
        public MenuItemKey createFromParcel(Parcel in) {
            // Java evaluates the constructor arguments left to right, and their order matches the
            // write order, so each read gets the right value.
            MenuItemKey item = new MenuItemKey(in.readInt(), in.readInt() != 0, in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readInt(), in.readString());
            // Read after construction because settingIndex is the last value written.
            item.settingIndex = in.readInt();
            return item;
        }

        @Override
        public MenuItemKey[] newArray(int size) {
            return new MenuItemKey[size];
        }
    };
}
