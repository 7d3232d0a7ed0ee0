/*
 * Marks an intent with the screen it was started from and reads that mark back; the enum constant
 * itself travels as a Serializable extra.
 */
package unnamed

import android.content.Intent

/**
 * The screen a flow was started from, carried in the "extra_activity_source" extra. Callers
 * branch on the ordinals (10 = settings list, 11 = navigation drawer), so the order is fixed.
 */
enum class ActivityType {
    NONE,
    HOME_ACTIVITY,
    ALARMS_SETTINGS_ACTIVITY,
    APP_TOUR_ACTIVITY,
    ACCOUNT_LOGIN_ACTIVITY,
    INSULIN_PEN_BENEFITS_ACTIVITY,
    INSULIN_PEN_LIST_ACTIVITY,
    ACCOUNT_BENEFITS_ACTIVITY,
    LOGBOOK_LIST_ACTIVITY,
    REMINDER_LIST_ACTIVITY,
    SETTINGS_LIST_ACTIVITY,
    NAVIGATION_DRAWER_ACTIVITY,
    STATS_ACTIVITY;

    companion object {
        /**
         * Both fromIntent and withNextActivity use this key. fromIntent yields NONE for a null
         * intent, a missing extra or a value of another type, through the safe cast.
         */
        const val EXTRA_SOURCE = "extra_activity_source"

        /** The source stored in the intent, or NONE when there is none. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromIntent(intent: Intent?): ActivityType =
            intent?.getSerializableExtra(EXTRA_SOURCE) as? ActivityType ?: NONE

        /**
         * Returns the same intent that putExtra filled, so calls chain. A null type is stored as
         * null, which fromIntent reads back as NONE.
         */
        @JvmStatic
        fun withNextActivity(intent: Intent, type: ActivityType?): Intent = intent.putExtra(EXTRA_SOURCE, type)
    }

    /**
     * withType only forwards to withNextActivity, for Java callers.
     */
    object Helper {
        @JvmStatic
        fun withType(intent: Intent, type: ActivityType?): Intent = withNextActivity(intent, type)
    }
}
