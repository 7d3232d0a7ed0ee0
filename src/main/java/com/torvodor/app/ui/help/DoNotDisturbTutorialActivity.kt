/*
 * Runs the do-not-disturb tutorial screen. onCreate posts the message text, sets up the toolbar
 * and the next button listener, and marks the alarm tutorial as not completed. Back, up and the
 * toolbar home item all go through onBackPressed. When a result arrives with
 * NOTIFICATION_POLICY_REQUEST_CODE, the screen marks the tutorial completed and creates
 * notification channels whatever the user answered. It then opens home or alarm settings,
 * forwarding a notification-type extra if the starting intent carried one. Any dialog stored in
 * alarmDialogHandle is dismissed on destroy.
 */
package com.torvodor.app.ui.help

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity
import com.torvodor.app.ui.common.ThemedActivity
import unnamed.AlertDialogs
import unnamed.AppHelper
import unnamed.AppSettingsManager
import unnamed.ClickHandler
import unnamed.Logger
import unnamed.MessageRunnable
import unnamed.ScreenClickListener
import unnamed.ToolbarConfig

class DoNotDisturbTutorialActivity : ThemedActivity() {
    var nextButton: Button? = null
    var messageView: TextView? = null
    @JvmField var alarmDialogHandle: AlertDialogs.GenericDialog? = null

    /** Accessors for the Java click listeners that store and show the dialog through methods. */
    fun getAlarmDialogHandle(): AlertDialogs.GenericDialog? = alarmDialogHandle

    fun setAlarmDialogHandle(dialog: AlertDialogs.GenericDialog?) {
        alarmDialogHandle = dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_do_not_disturb_tutorial)
        nextButton = findViewById(R.id.dnd_tutorial_button_next)
        messageView = findViewById(R.id.dnd_tutorial_message)

        val message = getString(R.string.dnd_message_android) + "\n\n" + getString(R.string.dnd_message_change_setting_later)
        // The two strings are joined with a blank line between them before MessageRunnable
        // receives them.
        runOnUiThread(MessageRunnable(1, this, message))

        ToolbarConfig(this, R.string.cgm_alarms, false, ClickHandler(5, this)).apply()
        nextButton?.setOnClickListener(ScreenClickListener(3, this))

        // This resets the completion flag, so the tutorial counts as unfinished until a policy
        // result reaches onActivityResult.
        AppSettingsManager.setAlarmTutorialCompleted(this, false)
        Logger.log("Alarm Preference: " + AppHelper.isAlarmTutorialCompleted(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any dialog still held is dismissed so it is not left attached to a destroyed activity.
        alarmDialogHandle?.dismiss()
    }

    override fun onNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Logger.log("item: $item")
        Logger.log("item id: " + item.itemId)
        Logger.log("home id: " + android.R.id.home)
        val returnVal: Boolean
        // The toolbar home item acts like back. Every other item gets the default handling.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            returnVal = true
        }
        else
            returnVal = super.onOptionsItemSelected(item)

        return returnVal
    }

    override fun onBackArrowPressed(): Boolean {
        onBackPressed()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This may be null. The access-granted log uses a null-checked call, and
        // createNotificationChannels receives the value as it is.
        val notificationManager =
            ContextCompat.getSystemService(this, NotificationManager::class.java)
        // Results with any other request code get only the superclass handling.
        if (requestCode == NOTIFICATION_POLICY_REQUEST_CODE) {
            Logger.log("Notification Policy Result Code: $resultCode")
            Logger.log("Is Notification Policy Granted? ${notificationManager?.isNotificationPolicyAccessGranted}")

            // Both answers lead to the same steps that follow; only the log message differs.
            if (resultCode == Activity.RESULT_OK) {
                Logger.log("User clicked Yes to Notification Policy. Creating All Channels.")
            } else {
                Logger.log("User clicked No to Notification Policy. Creating All Channels.")
            }

            AppSettingsManager.setAlarmTutorialCompleted(this, true)
            Logger.log("Alarm Preference: " + AppHelper.isAlarmTutorialCompleted(this))
            AppHelper.createNotificationChannels(this, notificationManager)

            // Navigating back to the HomeActivity or AlarmsSettingsAcitivty
            val destinationActivity: Class<*>
            val intent: Intent
            val alarmExtraName: String
            // Each destination has its own extra key, and that key is looked up in the intent that
            // started this activity.
            if (AppHelper.shouldNavigateHome()) {
                destinationActivity = HomeActivity::class.java
                intent = HomeActivity.createHomeIntent(this)
                alarmExtraName = "com.freestylelibre.app.br.extras.SENSOR_NOTIFICATION_TYPE"
            } else {
                destinationActivity = AlarmsSettingsActivity::class.java
                intent = AlarmsSettingsActivity.createIntent(this).putExtra("extra_go_home", true)
                alarmExtraName = "com.freestylelibre.app.br.extras.NOTIFICATION_TYPE"
            }

            // When the key is present, a fresh intent forwards its int value, or -1 if it is not
            // an int, and this activity finishes. That fresh intent carries only this extra, not
            // the ones added by createHomeIntent or extra_go_home. Without the key, the prepared
            // intent starts and this activity stays on the back stack.
            val extras = getIntent().extras
            if (extras != null && extras.containsKey(alarmExtraName)) {
                val startingIntent = Intent(this, destinationActivity)
                startingIntent.putExtra(
                    alarmExtraName, getIntent().getIntExtra(alarmExtraName, -1)
                )
                Logger.log("StartingActvity: %s", startingIntent)
                startActivity(startingIntent)
                finish()
            } else {
                Logger.log("StartingActvity: %s", intent)
                startActivity(intent)
            }
        }
    }

    /** The companion's type under the name the shared click listener declares it by. */
    interface DoNotDisturbCompanion

    companion object : DoNotDisturbCompanion {
        /**
         * This code is matched against requestCode in onActivityResult.
         */
        const val NOTIFICATION_POLICY_REQUEST_CODE = 45429
    }
}
