/*
 * Gathers the parts of one notification in fields and in a scratch Notification, and build then
 * creates the real notification with NotificationCompat.Builder. The setters return this so they
 * can be chained, while channelId, fallbackChannelId, category, priority, contentIntent and
 * actions are assigned directly. build checks whether the channel exists, copies everything
 * across, adds the actions in list order and finally ORs the collected flags into the result.
 * Nothing is posted from here: the caller hands the result on.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Collects one notification's parts and builds it on {@link #channelId}, or on
 * {@link #fallbackChannelId} when that channel does not exist (the user deleted it).
 * {@link #notification} holds the icon, flags, vibration and delete intent.
 */
public final class NotificationBuilder {
    public final Context context;
    /**
     * A scratch object. build reads only its icon, sound, vibrate, deleteIntent and flags. No
     * setter here covers icon, vibrate or deleteIntent, so those are set on it directly.
     */
    public final Notification notification = new Notification();
    /**
     * Added to the notification in list order by build.
     */
    public final ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
    public String channelId;
    public String fallbackChannelId;
    public String category;
    public int priority;
    public PendingIntent contentIntent;
    private CharSequence title;
    private CharSequence text;
    private CharSequence ticker;
    private Bitmap largeIcon;
    private boolean defaults;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        this.text = text;
        return this;
    }

    public NotificationBuilder setTicker(CharSequence ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationBuilder setTickerNew(CharSequence ticker) {
        return setTicker(ticker);
    }

    public NotificationBuilder setLargeIcon(Bitmap icon) {
        this.largeIcon = icon;
        return this;
    }

    /**
     * Stored on the scratch notification and passed to the builder in build.
     */
    public NotificationBuilder setSound(Uri sound) {
        notification.sound = sound;
        return this;
    }

    /** Sound, vibration and lights as the channel and system set them. */
    public NotificationBuilder applyDefaults() {
        defaults = true;
        return this;
    }

    /** Sets or clears one of the Notification.FLAG_* bits (16 auto-cancel, 8 only alert once, ...). */
    public NotificationBuilder setFlag(int mask, boolean on) {
        // Example: starting from flags 0, setFlag(16, true) gives 16, setFlag(8, true) then gives
        // 24, and setFlag(16, false) leaves 8.
        notification.flags = on ? notification.flags | mask : notification.flags & ~mask;
        return this;
    }

    public Notification build() {
        String channel = channelId;
        // getSystemService can return null, and in that case the channel check is skipped.
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel lookup runs only when a fallback is set. Otherwise channelId is used even if
        // that channel is missing.
        if (fallbackChannelId != null && manager != null) {
            NotificationChannel existing = manager.getNotificationChannel(channelId);
            if (existing == null) {
                channel = fallbackChannelId;
            }
        }
        // setSmallIcon takes the scratch icon, so the icon must be set before build. A priority
        // above PRIORITY_MAX is clamped to it, so 5 becomes 2, and lower values pass through
        // unchanged.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(notification.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setLargeIcon(largeIcon)
                .setPriority(priority > NotificationCompat.PRIORITY_MAX ? NotificationCompat.PRIORITY_MAX : priority)
                .setCategory(category)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setSound(notification.sound)
                .setVibrate(notification.vibrate);
        // When applyDefaults was called, DEFAULT_ALL is applied after the explicit sound and
        // vibration have been set.
        if (defaults) {
            b.setDefaults(Notification.DEFAULT_ALL);
        }
        for (NotificationCompat.Action action : actions) {
            b.addAction(action);
        }
        Notification built = b.build();
        // OR-ing keeps the flags that NotificationCompat set itself and adds the collected ones. A
        // bit cleared with setFlag therefore stays set if the builder had already set it.
        built.flags |= notification.flags;
        return built;
    }
}
