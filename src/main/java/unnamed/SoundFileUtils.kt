/*
 * Copies the app's bundled alarm tones into shared storage as notification sounds. copyAllSounds
 * checks the external storage state, then calls copySound for the low, high and signal-loss
 * alarms, and for serious low only when a given notification channel exists. copySound maps each
 * AlarmType to a label string and an android.resource URI for a raw tone, then passes both to
 * copyAlarmFile. copyAlarmFile runs in GlobalScope on the IO dispatcher, so every caller returns
 * before copying finishes and the work is not tied to any lifecycle. The four URI getters only
 * format and log their resource URIs.
 */
package unnamed

import android.app.NotificationManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.freestylelibre.app.br.R
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

object SoundFileUtils {

    @OptIn(DelicateCoroutinesApi::class)
    @JvmStatic
    fun copyAlarmFile(context: Context, alarmType: Int, source: Uri) {

        // Work launched in GlobalScope cannot be cancelled from the caller. An IOException is only
        // printed, so callers never learn whether a copy succeeded.
        GlobalScope.launch(Dispatchers.IO) {

            var targetUri: Uri = source

            val alarmName = context.getString(alarmType)
            // with libre version check
            val name = if (AlarmScheduler.isLibre2(context)) "FreeStyle Libre 2 - $alarmName.mp3" else "FreeStyle TorvoDor - $alarmName.mp3"

            val target =
                File("/storage/emulated/0/Notifications", name)
            //if the file does not exist
            if (!target.exists()) {
                //if the directory does not exist
                target.parentFile?.mkdirs()
            }

            val fileName = target.path
            val index: Int = fileName.lastIndexOf("/")
            // Takes the text after the last slash, the bare file name, as the media title. For a
            // path ending in "/Notifications/X - High.mp3" the title is "X - High.mp3".
            val title = fileName.substring(index + 1)

            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, target.absolutePath)
                put(MediaStore.MediaColumns.TITLE, title)
                put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
                // The size is read before copying, so it is 0 for a new file and the previous
                // file's length when the file already exists.
                put(MediaStore.MediaColumns.SIZE, target.length())
                put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true)
            }

            val cursor =
                context.contentResolver.query(
                    targetUri, null,
                    MediaStore.MediaColumns.DATA + "=?", arrayOf(fileName), null
                )
            // When the query finds a row whose DATA column equals the file path, that row's first
            // column is used as its id. The row is updated with the values above, and the id is
            // appended to targetUri. With no match, targetUri stays the source URI.
            if (cursor != null && cursor.moveToFirst() && cursor.count > 0) {
                val id = cursor.getString(0)
                context.contentResolver.update(
                    targetUri,
                    values, MediaStore.MediaColumns.DATA + "=?", arrayOf(fileName)
                )
                targetUri = ContentUris.withAppendedId(targetUri, id.toLong())
                cursor.close()
            }

            try {
                //create input stream
                val inputStream = context.contentResolver.openInputStream(targetUri)
                inputStream?.let { stream ->
                    //write from input to the target file
                    stream.use {
                        target.outputStream().use { out -> it.copyTo(out) }
                    }
                    //close stream
                    stream.close()

                    Logger2.info("File has been copied.")
                    // Scanning makes the new file visible to media queries. The completion
                    // callback does nothing.
                    MediaScannerConnection.scanFile(context, arrayOf(target.path), null) { _, _ -> }
                }

            } catch (e: IOException) {
                //print stack trace if error occurs.
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun copyAllSounds(context: Context) {
        val state = Environment.getExternalStorageState()

        // Copying goes ahead only when storage is mounted read-write. The final comparison against
        // MEDIA_MOUNTED decides this, so a read-only mount takes the error branch.
        if ((Environment.MEDIA_MOUNTED == state ||
                Environment.MEDIA_MOUNTED_READ_ONLY == state) &&
            Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        ) {
            // Each copySound call launches its own coroutine through copyAlarmFile, so these
            // copies run concurrently and may finish in any order.
            copySound(context, AlarmType.LOW)
            copySound(context, AlarmType.HIGH)
            copySound(context, AlarmType.SIGNAL_LOSS)

            val notificationManager =
                ContextCompat.getSystemService(context, NotificationManager::class.java)
            val serviceLowChannel =
                notificationManager?.getNotificationChannel("fixedLowGlucoseAlarmChannelId")
            // Serious low is copied only when a channel with this id exists. A null
            // NotificationManager also skips it.
            if (serviceLowChannel != null) {
                copySound(context, AlarmType.SERIOUS_LOW)
            }
            // Logged as soon as the copies are launched, not when they finish.
            Logger2.info("Sounds have been copied to the appropriate directory.")
        } else {
            Logger2.error("External Storage is neither readable nor writeable, or both. Not writing sounds.")

        }
    }

    @JvmStatic
    fun copySound(context: Context, alarm: AlarmType) {
        // Index 0 is this app's media directory on the primary shared volume. It is created if
        // missing.
        val dirAlarms = context.externalMediaDirs[0]
        //make the directory if it does not exist yet
        if (!dirAlarms.exists()) {
            dirAlarms.mkdirs()
        }

        // Get Resources
        val packageName = context.packageName
        // Branch on alarm type
        //based on alarm type, copy the corresponding sound file and add it to the Notifications directory
        when (alarm) {
            // Each alarm pairs a label string, which becomes part of the copied file's name, with
            // the raw tone URI to copy from.
            AlarmType.HIGH -> {
                Logger2.info("Copying Sound File with Alarm Type  \"High\".")
                copyAlarmFile(
                    context,
                    R.string.alarm_high_glucose,
                    getHighSoundUri(packageName)
                )
            }
            AlarmType.LOW -> {
                Logger2.info("Copying Sound File with Alarm Type  \"Low\".")
                copyAlarmFile(
                    context,
                    R.string.alarm_low_glucose,
                    getLowSoundUri(packageName)
                )
            }
            // getFixedLowSoundUri points at the same raw tone as getLowSoundUri, so the low and
            // serious-low copies hold the same audio under different names.
            AlarmType.SERIOUS_LOW -> {
                Logger2.info("Copying Sound File with Alarm Type  \"Serious Low\".")
                copyAlarmFile(
                    context,
                    R.string.alarm_serious_low_glucose,
                    getFixedLowSoundUri(packageName)
                )
            }
            AlarmType.SIGNAL_LOSS -> {
                Logger2.info("Copying Sound File with Alarm Type  \"Signal Loss\".")
                copyAlarmFile(
                    context,
                    R.string.alarm_signal_loss,
                    getSignalLossSoundUri(packageName)
                )
            }
            // NONE only logs, and any other type does nothing.
            AlarmType.NONE -> Logger2.info("Copying Sound File with Alarm Type  \"None\".")

            else -> {}
        }
    }

    @JvmStatic
    fun getErrorSoundUri(packageName: String): Uri {
        val errorSoundUriString = String.format(
            "android.resource://%s/%s",
            packageName,
            "raw/error"
        )
        val errorSoundUri = Uri.parse(errorSoundUriString)
        Logger2.info("Error Sound URI: $errorSoundUri")

        return errorSoundUri
    }

    @JvmStatic
    fun getFixedLowSoundUri(packageName: String): Uri {
        val fixedLowUriString = String.format(
            "android.resource://%s/%s",
            packageName,
            "raw/low_alarm_custom_tone"
        )

        val fixedLowSoundUri = Uri.parse(fixedLowUriString)
        Logger2.info("Fixed Low Glucose Sound URI: $fixedLowSoundUri")
        return fixedLowSoundUri
    }

    @JvmStatic
    fun getHighSoundUri(packageName: String): Uri {
        val highUriString = String.format(
            "android.resource://%s/%s",
            packageName,
            "raw/high_alarm_custom_tone"
        )
        val highSoundUri = Uri.parse(highUriString)
        Logger2.info("High Glucose Sound URI: $highSoundUri")
        return highSoundUri
    }

    @JvmStatic
    fun getLowSoundUri(packageName: String): Uri {
        val lowUriString = String.format(
            "android.resource://%s/%s",
            packageName,
            "raw/low_alarm_custom_tone"
        )
        val lowSoundUri = Uri.parse(lowUriString)
        Logger2.info("Low Glucose Sound URI: $lowSoundUri")
        return lowSoundUri
    }

    @JvmStatic
    fun getSignalLossSoundUri(packageName: String): Uri {
        val uriString = String.format(
            "android.resource://%s/%s",
            packageName,
            "raw/signal_loss_alarm_custom_tone"
        )
        val signalLossSoundUri = Uri.parse(uriString)
        // Logs at error level, while the other URI getters log at info.
        Logger2.error("Signal Loss Sound URI: $signalLossSoundUri")
        return signalLossSoundUri
    }

}
