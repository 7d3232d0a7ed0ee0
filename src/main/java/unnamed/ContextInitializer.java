/*
 * Copies Java's default time zone into Joda's once at init, then registers a receiver for time
 * zone changes that copies it again. Each call to init registers one more receiver.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.joda.time.DateTimeZone;

import java.util.TimeZone;

/** Keeps the date library's default time zone equal to the phone's, also after the user changes it. */
public final class ContextInitializer {
    private ContextInitializer() {
    }

    public static void init(Context context) {
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
        // Registering on the application context ties the receiver to the process rather than to
        // whichever component passed the context in.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The platform sends the new zone ID in the time-zone extra; when it is missing,
                // the Java default is read instead.
                String id = intent.getStringExtra("time-zone");
                // TimeZone.getTimeZone falls back to GMT for an ID it does not know.
                TimeZone zone = id != null ? TimeZone.getTimeZone(id) : TimeZone.getDefault();
                DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
                Logger2.info("Time zone changed to %s", zone.getID());
            }
        }, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
    }
}
