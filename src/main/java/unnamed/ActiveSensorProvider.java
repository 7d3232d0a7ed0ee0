/*
 * Gives scan feedback by first vibrating a pattern and then playing a tone, unless the scan sound
 * setting is vibrate only.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Scan feedback: play() sounds the error tone, finish() the tone of a completed scan. With the
 * vibrate-only scan sound setting both only vibrate.
 */
public final class ActiveSensorProvider {
    /**
     * Waveform timings in milliseconds, alternating off and on: wait 0, buzz 150, pause 100, buzz
     * 150.
     */
    private static final long[] ERROR_PATTERN = {0, 150, 100, 150};
    /**
     * No wait, then a single 200 ms buzz.
     */
    private static final long[] DONE_PATTERN = {0, 200};

    public final Context context;
    public final ObservableValue<ScanSoundMode> scanSound;

    public ActiveSensorProvider(Context context, ObservableValue<ScanSoundMode> scanSound) {
        // Keeps the application context, so no screen context is held.
        this.context = context.getApplicationContext();
        this.scanSound = scanSound;
    }

    public void play() {
        feedback(SoundFileUtils.getErrorSoundUri(context.getPackageName()), ERROR_PATTERN);
    }

    public void finish() {
        feedback(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), DONE_PATTERN);
    }

    private void feedback(android.net.Uri tone, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A repeat index of -1 plays the pattern once.
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        }
        // Vibration has already run, so vibrate-only still vibrates and only the tone is skipped.
        if (scanSound.get() == ScanSoundMode.VIBE_ONLY) {
            return;
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, tone);
        // getRingtone returns null when the tone cannot be resolved, and then nothing is played.
        if (ringtone != null) {
            ringtone.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build());
            ringtone.play();
        }
    }
}
