/*
 * Groups app-wide helpers: the companion object's static functions save settings through the
 * editor returned by CommonUtils2.getEditor, open system settings and tutorial screens, run
 * runtime-permission flows, build the network-error dialog and map enum ordinals to names or
 * string resources. The storage-permission flow needs a fixed order: requestStoragePermissions
 * asks for permissions with request code 13, and its result must be passed to
 * onStoragePermissionResult, which then opens the channel notification settings. The network-error
 * dialog uses the shared lastErrorType and lastErrorTime to hold back repeats. Each instance of
 * the class also implements five single-method interfaces: a value supplier, a failure logger, a
 * timestamp mapper, a component factory and a JSON color parser.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.torvodor.app.core.App
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.services.EventLogService
import com.torvodor.app.ui.account.AccountActivity
import com.torvodor.app.ui.help.DoNotDisturbTutorialActivity
import org.json.JSONObject
import kotlin.Function2
import java.security.NoSuchAlgorithmException
import java.util.Calendar

/**
 * Every instance carries all five interface methods at once. The companion still keeps a separate
 * instance for each role, so each caller holds its own object of the same class.
 */
class AppSettingsManager : InstanceProvider, FailureListener, ValueMapper, JsonValueParser, ComponentCreator
{
    companion object
    {
        // Error code of the last dialog that showNetworkErrorDialog accepted. Together with
        // lastErrorTime it is process-wide state that holds back repeats.
        var lastErrorType: ErrorCodes.ErrorCode? = null
        // Refers to the same Calendar object that showNetworkErrorDialog later moves forward by
        // one second. So after a call it holds that call's time plus one second, not the time
        // itself.
        var lastErrorTime: Calendar? = null
        val instance = AppSettingsManager()
        val removedTaskMarker = Marker("REMOVED_TASK")
        val closedEmptyMarker = Marker("CLOSED_EMPTY")
        val nullMarker = Marker("NULL")
        // When used with obtainStyledAttributes, each value is read back by its position in this
        // array. Reordering the entries would shift every index that readers rely on.
        val recyclerViewAttrs = intArrayOf(android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability, com.freestylelibre.app.br.R.attr.fastScrollEnabled, com.freestylelibre.app.br.R.attr.fastScrollHorizontalThumbDrawable, com.freestylelibre.app.br.R.attr.fastScrollHorizontalTrackDrawable, com.freestylelibre.app.br.R.attr.fastScrollVerticalThumbDrawable, com.freestylelibre.app.br.R.attr.fastScrollVerticalTrackDrawable, com.freestylelibre.app.br.R.attr.layoutManager, com.freestylelibre.app.br.R.attr.reverseLayout, com.freestylelibre.app.br.R.attr.spanCount, com.freestylelibre.app.br.R.attr.stackFromEnd)
        val navActionAttrs = intArrayOf(android.R.attr.name, com.freestylelibre.app.br.R.attr.action, com.freestylelibre.app.br.R.attr.data, com.freestylelibre.app.br.R.attr.dataPattern, com.freestylelibre.app.br.R.attr.targetPackage)
        val navGraphAttrs = intArrayOf(com.freestylelibre.app.br.R.attr.navGraph)
        val graphAttrs = intArrayOf(com.freestylelibre.app.br.R.attr.graph)
        val supplierInstance = AppSettingsManager()
        val failureListenerInstance = AppSettingsManager()
        val mapperInstance = AppSettingsManager()
        val colorParserInstance = AppSettingsManager()
        val componentFactoryInstance = AppSettingsManager()

        // The false flag selects the same editor as most setters here. Only the user-token setters
        // pass true. A null editor turns the write into a no-op through the safe calls.
        @JvmStatic
        fun setSensorTerminatedNotificationOnHome(context: Context?, enabled: Boolean) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putBoolean("need_sensor_terminated_notification_on_home_activity", enabled)
            editor?.apply()
        }
        
        @JvmStatic
        fun savePenScanResult(context: Context?, results: PenScanResults?) {
            // The serializer is looked up from the codec's serializers module by reflected type.
            // The stored string must be decoded with the same codec and type to read it back.
            val scanJson: String = JsonCodec.DEFAULT.encodeToString(KotlinHelpers.serializer(JsonCodec.DEFAULT.settings.serializersModule, TypeReflection.typeOf(PenScanResults::class.java)), results)
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putString("pen_scan_result", scanJson)
            editor?.apply()
        }

        @JvmStatic
        fun setDidUserViewPenTooltip(context: Context?, value: Boolean) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putBoolean("did_user_view_pen_tooltip", value)
            editor?.apply()
        }

        @JvmStatic
        fun startDoNotDisturbTutorial(activity: Activity?) {
            val tutorialIntent = Intent(activity, DoNotDisturbTutorialActivity::class.java)
            Logger2.info("StartingActivity: %s", tutorialIntent)
            activity?.startActivity(tutorialIntent)
        }

        // Turns a localized menu label into a notification channel id by comparing it with each
        // alarm string resource. For example, a label equal to getString(alarm_high_glucose) adds
        // "highGlucoseAlarmChannelId". If no label matches, no channel extra is set and the intent
        // goes out without one. The checks are independent ifs, so if two resources resolved to
        // the same text, the last match would win.
        @JvmStatic
        fun openChannelNotificationSettings(activity: Activity, packageName: String, menuItemName: String) 
        {
            val intent = Intent()
            intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            if (menuItemName == activity.getString(R.string.alarm_low_glucose)) {
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "lowGlucoseAlarmChannelId")
            }
            if (menuItemName == activity.getString(R.string.alarm_high_glucose)) {
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "highGlucoseAlarmChannelId")
            }
            if (menuItemName == activity.getString(R.string.alarm_signal_loss)) {
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "signalLossAlarmChannelId")
            }
            if (menuItemName == activity.getString(R.string.alarm_serious_low_glucose)) {
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "fixedLowGlucoseAlarmChannelId")
            }
            Logger2.info("StartingActvity: %s", intent)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun setPreviousUserToken(context: Context?, userToken: String?) {
            // Uses the true editor flag, the same as saveUserToken, so the previous token goes to
            // the same store as the current one.
            val editor = CommonUtils2.getEditor(context, true)
            editor?.putString("KEY_USER_TOKEN_PREVIOUS", userToken)
            editor?.apply()
        }

        @JvmStatic
        fun setReportSignout(context: Context?, value: Boolean) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putBoolean("report_signout", value)
            editor?.apply()
        }

        
        // Returns true only when it has started a permission request or a redirect to the settings
        // screen. It returns false when there is nothing to do or no activity.
        @JvmStatic
        fun requestBluetoothConnectPermission(activity: Activity?, requestCode: Int): Boolean {
            // Read before the null check, so it is null whenever activity is null. It is only used
            // on the non-null path.
            val packageName = activity?.getPackageName()
            if (activity != null) {
                // BLUETOOTH_CONNECT is a runtime permission only from API 31 on. Older versions
                // need no request, so the method returns false.
                if (Build.VERSION.SDK_INT < 31) {
                    return false
                }
                // A result of 0 is PackageManager.PERMISSION_GRANTED, so an already granted
                // permission needs no request.
                if (ServiceLocator.checkPermission(activity.getBaseContext(), "android.permission.BLUETOOTH_CONNECT") == 0) {
                    return false
                }
                // When the platform reports that a rationale should be shown, the user goes to
                // this app's details screen to grant the permission by hand. The result comes back
                // to the activity under the same requestCode.
                if (activity.shouldShowRequestPermissionRationale("android.permission.BLUETOOTH_CONNECT")) 
                {
                    Logger2.info("Redirect to app settings, they have to find the right permission")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null as String?)
                    intent.setData(uri)
                    activity.startActivityForResult(intent, requestCode)
                } 
                else 
                {
                    PermissionRequester.requestPermissions(activity, arrayOf("android.permission.BLUETOOTH_CONNECT"), requestCode)
                    Logger2.info("Requested OS permission")
                }
                return true
            }
            Logger2.warn("No activity to display dialog")
            return false
        }

        @JvmStatic
        fun setScanToBackfillPromptedForGapEnd(value: Long, context: Context?) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putLong("scan_to_backfill_prompted_for_gap_end", value)
            editor?.apply()
        }

        @JvmStatic
        fun setScanToBackfillShouldDisplay(context: Context?, value: Boolean) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putBoolean("scan_to_backfill_should_display", value)
            editor?.apply()
        }

        @JvmStatic
        fun savePenInfo(context: Context?, penInfo: PenInfo?) {
            // Uses the same serialization path as savePenScanResult, but with the PenInfo type and
            // the "selected_pen" key.
            val scanJson: String = JsonCodec.DEFAULT.encodeToString(KotlinHelpers.serializer(JsonCodec.DEFAULT.settings.serializersModule, TypeReflection.typeOf(PenInfo::class.java)), penInfo)
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putString("selected_pen", scanJson)
            editor?.apply()
        }

         // Maps by ordinal, not by constant name, so reordering HmacHashAlgorithm would silently
         // change the result. Ordinals 1, 3 and 4 give names. Every other ordinal throws
         // NoSuchAlgorithmException. Unlike its neighbours, this function has no @JvmStatic.
         fun getHmacAlgorithmName(hmacHashAlg: HmacHashAlgorithm): String {
             var res = ""
             when (hmacHashAlg.ordinal) {
                 1 -> res = "HmacSha1"
                 3 -> res = "HmacSha256"
                 4 -> res = "HmacSha512"
                 else -> throw NoSuchAlgorithmException("hash unsupported for HMAC: $hmacHashAlg")
             }
             return res
         }

        
        @JvmStatic
        fun saveUserToken(context: Context?, token: String?) {
            // The in-memory App.userTokenStatus is updated before any preference is written. Code
            // that reads it sees the new token even before the editor applies.
            App.userTokenStatus = token
            // Overwrites the corrupted marker with an empty string before the new token is stored.
            // This write uses the false editor flag, while the token write uses the true one.
            setUserTokenCorrupted(context, "")
            val editor = CommonUtils2.getEditor(context, true)
            editor?.putString("KEY_USER_TOKEN", token)
            editor?.apply()
        }

        @JvmStatic
        fun setUserTokenCorrupted(context: Context?, value: String?) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putString("KEY_USER_TOKEN_CORRUPTED", value)
            editor?.apply()
        }

        @JvmStatic
        fun setAlarmTutorialCompleted(context: Context?, flag: Boolean) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putBoolean("alarm_tutorial_completed_once", flag)
            editor?.apply()
        }

        /** Marks that the notification-policy (Do Not Disturb) access screen was opened. */
        @JvmStatic
        fun setDoNotDisturbRequested(context: Context?, requested: Boolean) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putBoolean("dnd_access_requested", requested)
            editor?.apply()
        }


        // Returns true when the app is not exempt from battery optimizations. A null activity or a
        // missing PowerManager gives false, so callers then skip asking for the exemption.
        @JvmStatic
        fun needsBatteryOptimizationExemption(activity: Activity?): Boolean {
            var powerManager: PowerManager? = null
            if (activity != null) {
                powerManager = 
                ServiceLocator.SystemServices.getService(activity, PowerManager::class.java)
            }
            val packageName = activity?.getPackageName()
            return if (powerManager == null) {
                false
            } else {
                // The !! cannot fail here, because the null branch is handled just above.
                !powerManager!!.isIgnoringBatteryOptimizations(packageName)
            }
        }

        // On API 33 and later the storage permissions are treated as granted without checking.
        // Below 33 both READ and WRITE must equal 0 (granted). On the granted path, context,
        // activity and menuItemName must all be non-null because of the !! operators. The sounds
        // are copied first, and then the channel settings screen opens.
        @JvmStatic
        fun requestStoragePermissions(
            activity: AlarmSettingsBase?,
            context: AlarmSettingsBase?,
            packageName: String,
            menuItemName: String?,
        ) {
            val sdkInt = Build.VERSION.SDK_INT
            var isRequested = false
            // Starts as true and becomes false as soon as either permission is not -1
            // (PERMISSION_DENIED). For example, READ granted and WRITE denied gives isDenied
            // false, so nothing is requested and no settings screen opens.
            var isDenied = true
            val isGranted: Boolean
            if (sdkInt >= 33) {
                isGranted = true
            } else {
                isGranted = if ((ServiceLocator.checkPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == 0) && (ServiceLocator.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0)) true else false
                Logger2.error("Read/Write Permissions Granted? $isGranted")
            }
            if (isGranted) {
                SoundFileUtils.copyAllSounds(context!!)
                openChannelNotificationSettings(activity!!, packageName, menuItemName!!)
            } else {
                if (sdkInt < 33) {
                    // Only counts as denied when both permissions are denied
                    if (ServiceLocator.checkPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != -1 || ServiceLocator.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != -1) {
                        isDenied = false
                    }
                    Logger2.error("Read/Write Permissions Denied? $isDenied")
                    isRequested = isDenied
                }
                if (isRequested) {
                    PermissionRequester.RationaleApi.shouldShowRationale(activity, "android.permission.READ_EXTERNAL_STORAGE")
                    PermissionRequester.RationaleApi.shouldShowRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                    // Request code 13 must match the check in onStoragePermissionResult. Otherwise
                    // the result would not lead to copying sounds or opening the channel settings.
                    PermissionRequester.requestPermissions(activity, arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"), 13)
                }
            }
        }

        // Handles only request code 13, from requestStoragePermissions. Only grantResults[0] is
        // checked, which is READ_EXTERNAL_STORAGE, the first entry in that request. An empty
        // array, as after a cancelled request, counts as denied. The channel settings screen opens
        // either way, so menuItemName must be non-null.
        @JvmStatic
        fun onStoragePermissionResult(activity: Activity, requestCode: Int, grantResults: IntArray, packageName: String, menuItemName: String?)
        {
            if (requestCode == 13) {
                var isRequested: Boolean
                if (grantResults.isNotEmpty()) { isRequested = if (grantResults[0] == 0) true else false } else { isRequested = false }
                if (isRequested) {
                    SoundFileUtils.copyAllSounds(activity)
                } else {
                    Logger2.error("Read/Write Permission Denied.")
                }
                openChannelNotificationSettings(activity, packageName, menuItemName!!)
            }
        }

        @JvmStatic
        fun saveDefaultInsulinBrand(context: Context?, insulinBrand: InsulinBrand?) 
        {
            // Stored as JSON, like PenInfo. Readers of "default_insulin_brand" must decode it with
            // the InsulinBrand serializer.
            val scanJson: String = JsonCodec.DEFAULT.encodeToString(KotlinHelpers.serializer(JsonCodec.DEFAULT.settings.serializersModule, TypeReflection.typeOf(InsulinBrand::class.java)), insulinBrand)
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putString("default_insulin_brand", scanJson)
            editor?.apply()
        }

        @JvmStatic
        fun saveDefaultInsulinType(context: Context?, insulinType: InsulinType?) {
            val scanJson: String = JsonCodec.DEFAULT.encodeToString(KotlinHelpers.serializer(JsonCodec.DEFAULT.settings.serializersModule, TypeReflection.typeOf(InsulinType::class.java)), insulinType)
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putString("default_insulin_type", scanJson)
            editor?.apply()
        }

        // Builds a keystore spec under a fixed alias, allowing both encrypt and decrypt, with the
        // GCM block mode, no padding and a 256-bit key. The same alias must be used later to load
        // the generated key from the keystore.
        @JvmStatic
        fun createMasterKeySpec(): KeyGenParameterSpec {
            val blockModes = KotlinHelpers.toList("GCM")
            val paddings = KotlinHelpers.toList("NoPadding")
            val build = KeyGenParameterSpec.Builder("_androidx_security_master_key_", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).setBlockModes(*blockModes.toTypedArray()).setEncryptionPaddings(*paddings.toTypedArray()).setKeySize(256).build()
            return build
        }

        @JvmStatic
        fun setDidLastVersionHadAlarmsEnabled(context: Context?, didEnableAlarms: Boolean) 
        {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putBoolean("did_last_version_had_alarms_enabled", didEnableAlarms)
            editor?.apply()
        }

        // A value of 0 throws NullPointerException. Any other value is stored one lower, so 1 is
        // saved as 0 and 3 as 2. Readers must add the 1 back.
        @JvmStatic
        fun setEditFlow(context: Context?, value: Int) {
            if (value != 0) {
                val editor = CommonUtils2.getEditor(context, false)
                editor?.putInt("edit_flow", value - 1)
                editor?.apply()
            } else {
                throw NullPointerException()
            }
        }

        // Ordinals 0 to 4 map to meal-name strings. Any other ordinal returns 0, which Android
        // never assigns as a valid resource id, so callers must check for it before resolving.
        @JvmStatic
        fun getMealNameResId(type: MealType): Int {
            var value: Int
            when (type.ordinal) {
                0 -> value = com.freestylelibre.app.br.R.string.meal
                1 -> value = com.freestylelibre.app.br.R.string.breakfast
                2 -> value = com.freestylelibre.app.br.R.string.lunch
                3 -> value = com.freestylelibre.app.br.R.string.dinner
                4 -> value = com.freestylelibre.app.br.R.string.snack
                else -> value = 0
            }
            return value
        }

        // Shows the dialog for an error code, or holds it back if it repeats within one second.
        // Example: code E at 10:00:00.000 sets lastErrorTime to 10:00:01. A second E at
        // 10:00:00.500 finds lastErrorTime after now and returns, with no dialog and no event log.
        // E again at 10:00:01.200 is shown. A different code is always shown and replaces the
        // stored state.
        @JvmStatic
        fun showNetworkErrorDialog(activity: Activity?, throwable: Throwable?, message: Int, action: Function2<DialogInterface?, Int, Unit?>?) 
        {
            Logger2.error(throwable, "Network Error")
            val errorCode = ErrorCodes.Companion.fromThrowable(throwable)
            val modalAlertDisplayTime = Calendar.getInstance()
            // The same error is not shown again within one second
            val previousErrorType = lastErrorType
            if (previousErrorType != null && previousErrorType == errorCode) {
                val previousErrorTime = lastErrorTime
                if (previousErrorTime != null && previousErrorTime.after(modalAlertDisplayTime)) {
                    Logger2.info("Don't display duplicate dialog for error $errorCode")
                    return
                }
            }
            lastErrorType = errorCode
            lastErrorTime = modalAlertDisplayTime
            // Moves forward the same Calendar object that was just stored in lastErrorTime. This
            // is what makes the stored time one second ahead of the display time.
            modalAlertDisplayTime?.add(Calendar.SECOND, 1)
            val titleId = ErrorResources.getErrorTitleRes(errorCode)
            val msgId = ErrorResources.getErrorMessageRes(errorCode, false)
            val iconId = ErrorResources.getErrorIconRes(errorCode)
            val title = ResourceText.resolve(activity, titleId)
            val msg = ResourceText.resolve(activity, msgId)
            var dlg: AlertDialogs.GenericDialog? = null
            // The branch is chosen by the error code's ordinal, so reordering ErrorCode constants
            // changes which dialog each error gets. Only ordinal 66 uses the caller's message
            // resource. The default branch ignores it and uses the mapped msgId.
            when (errorCode.ordinal) {
                13 -> {
                    // "Sign in" opens the sign-in screen; OK only closes the dialog.
                    val signInAction = DialogClickAction(5, activity)
                    // Two-button dialog with a sign-in button and OK. The caller's action is not
                    // attached on this path.
                    dlg = AlertDialogs.buildDialog(1, activity, title = title, message = msg, posTextId = R.string.alreadyRegisteredSignInButtonText, negTextId = R.string.ok, iconId = iconId, onShowListener = SwitchingFunctionWithArgs(1, signInAction, null))
                }
                14 -> {
                    dlg = AlertDialogs.createSimpleDialog(activity, title, msg, R.string.ok, iconId, null)
                }
                66 -> {
                    dlg = AlertDialogs.createDialogFromResources(activity, titleId, message, iconId, action)
                }
                20,
                21 -> {
                    // One button, labelled with the login text. The click goes through
                    // DialogClickAction, which also receives the caller's action.
                    dlg = AlertDialogs.createSimpleDialog(activity, title, msg, R.string.authenticationFailureLoginButton, iconId, DialogClickAction(11, activity, action))
                    Logger2.warn("Done showing error/sign in")
                }
                // Builds no dialog, so dlg stays null and nothing is shown, though the event is
                // still logged. Nothing happens if App.from returns null. Otherwise analytics is
                // stopped and lifecycle callbacks are removed before a new app component is built
                // and installed. Then agreements are migrated and reset, a wipe task is launched,
                // and the session is marked inactive.
                22 -> {
                    val app = App.from(activity)
                    if (app != null) {
                        val reporter = app.analyticsReporter
                        reporter?.stop()
                        app.unregisterActivityLifecycleCallbacks(app.lifecycleCallbacks)
                        val componentBuilder = AppComponentImpl.Builder()
                        componentBuilder.appModule = AppModule(app)
                        App.appComponent = componentBuilder.build()
                        app.migrateAgreements(activity)
                        App.agreementManager.reset()
                        val cacheRepository = App.cacheRepository
                        CoroutineLauncher.launch(CoroutineScopes.named("PASWipe"), null, PasWipeTask(cacheRepository, app, null), 3)
                        app.setSessionActive(false)
                        val onAppUpdate = AppUpdateAction(app, 0)
                        val prefs = CommonUtils2.openPreferences(app, false)
                        var version = ""
                        if (prefs != null) {
                            val storedVersion = prefs.getString("previous_app_version_name", "")
                            if (storedVersion != null) {
                                version = storedVersion
                            }
                        }
                        val versionCode = prefs?.getInt("previous_app_version_code", 0) ?: 0
                        val previousAppVersion = PreviousAppVersion(version, versionCode)
                        // A missing stored name becomes an empty string, which never equals the
                        // build version string. So a first run with no stored version also takes
                        // the update path.
                        val isAppUpdate = "2.11.2" != version
                        Logger2.info("currentBuildVersion=2.11.2; previousAppVersion=$previousAppVersion; isAppUpdate=$isAppUpdate")
                        if (isAppUpdate) {
                            Logger2.info("Running doOnAppUpdate()")
                            onAppUpdate.execute(app)
                        } else {
                            Logger2.info("Not running doOnAppUpdate(); running otherwise()")
                        }
                    }
                }
                else -> {
                    dlg = AlertDialogs.createDialogFromResources(activity, titleId, msgId, iconId, action)
                }
            }
            val eventId = errorCode.eventLogId
            // Only positive ids are logged, so an error code with id 0 or below records no event.
            if (eventId > 0) {
                EventLogService.logEvent(activity, eventId)
            }
            dlg?.show()
        }

        /** The network error dialog with the default message (same as showDefaultNetworkErrorDialog). */
        @JvmStatic
        fun showError(activity: Activity?, throwable: Throwable?, action: Function2<DialogInterface?, Int, Unit?>?) =
            showDefaultNetworkErrorDialog(activity, throwable, action)

        // Writes the "ended" key, which is a different key from the one
        // setSensorTerminatedNotificationOnHome writes.
        @JvmStatic
        fun setSensorEnded(context: Context?, enabled: Boolean) = setSensorEndedNotificationOnHome(context, enabled)

        @JvmStatic
        fun showDefaultNetworkErrorDialog(activity: Activity?, throwable: Throwable?, action: Function2<DialogInterface?, Int, Unit?>?) {
            // Passes the default message resource. Because of the branch logic above, it only
            // takes effect for the error code with ordinal 66.
            showNetworkErrorDialog(activity, throwable, R.string.defaultNetworkErrorMessage, action)
        }

        @JvmStatic
        fun setHasActivatedPen(context: Context?, value: Boolean) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putBoolean("has_activated_pen", value)
            editor?.apply()
        }

        @JvmStatic
        fun setSensorActivationBottomSheetDisplayed(context: Context?) {
            val editor = CommonUtils2.getEditor(context, false)
            // Always stores true. No function here resets this flag.
            editor?.putBoolean("has_displayed_sensor_activation_bottom_sheet", true)
            editor?.apply()
        }

        // Returns true at once when the type is a non-nullable class type or a not-null type.
        // Otherwise it walks the supertypes from a worklist. Each type is expanded once, and a
        // nullable type's own supertypes are skipped. It returns true at the first supertype that
        // is a non-nullable class type or not-null, and false once the worklist is empty. The
        // state is cleared on both returns. state.initialize() must run first, because it fills
        // the pending and visited collections that are then unwrapped with !!.
        @JvmStatic
        fun hasNotNullSupertype(state: SupertypeSearchState, type: SimpleTypeRef, supertypesPolicy: SupertypeSearchState.Policy): Boolean {
             val typeSystem = state.typeSystem
             if (!(typeSystem.isClassType(type) && !typeSystem.isNullable(type))) {
                 if (!typeSystem.isNotNullType(type)) {
                     state.initialize()
                     val pending = state.pending!!
                     val visited = state.visited!!
                     pending.push(type)
                     while (true) {
                         if (!(!pending.isEmpty())) {
                             state.clear()
                             return false
                         }
                         // Stops runaway searches: once more than 1000 types have been visited, it
                         // throws and lists the visited types. The state is not cleared on this
                         // path.
                         if (visited.count > 1000) {
                             throw IllegalStateException(("Too many supertypes for type: " + type + ". Supertypes = " + CollectionFormatting.joinToString(visited, null, null, null, null, 63)).toString())
                         }
                         val current = pending.pop()
                         if (visited.add(current)) {
                             // The policy turns each raw supertype reference into the type to
                             // test. A nullable current type or a None policy gives null, and then
                             // that type's supertypes are not explored.
                             var policy: SupertypeSearchState.Policy? = if (typeSystem.isNullable(current)) SupertypeSearchState.Policy.None else supertypesPolicy
                             if (policy == SupertypeSearchState.Policy.None) policy = null
                             if (policy == null) continue
                             val currentTypeSystem = state.typeSystem
                             for (supertypeRef in currentTypeSystem.supertypesOf(currentTypeSystem.constructorOf(current))) {
                                 val supertype = policy.transformType(state, supertypeRef)
                                 if ((typeSystem.isClassType(supertype) && !typeSystem.isNullable(supertype)) || typeSystem.isNotNullType(supertype)) {
                                     state.clear()
                                     return true
                                 }
                                 pending.add(supertype)
                             }
                         }
                     }
                 }
             }
             return true
         }

        @JvmStatic
        fun setInProgressLogin(activity: AccountActivity?, value: Boolean) {
            val editor = CommonUtils2.getEditor(activity, false)
            // The key contains a hyphen. Readers must use exactly "in-progress_login".
            editor?.putBoolean("in-progress_login", value)
            editor?.apply()
        }

        @JvmStatic
        fun setNoteEdited(context: Context?, bool: Boolean) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putBoolean("is_note_edited", bool)
            editor?.apply()
        }


        @JvmStatic
        fun setLastInstalledVersion(context: Context?) {
            val editor = CommonUtils2.getEditor(context, false)
            // Stores the hard-coded build version string. This is the same literal that the update
            // check in showNetworkErrorDialog compares with "previous_app_version_name".
            editor?.putString("last_installed_version", "2.11.2")
            editor?.apply()
        }

        @JvmStatic
        fun setLastLateJoinSerial(context: Context?, lastSerial: String?) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putString("last_late_join_serial", lastSerial)
            editor?.apply()
        }

        @JvmStatic
        fun setLastSasException(context: Context?, value: AlarmReason, time: Long) {
            // Delegates with a timeToWait of 0, so the saved extra field is 0.
            saveLastSasException(context, value, time, 0L)
        }

        @JvmStatic
        fun saveLastSasException(context: Context?, value: AlarmReason, time: Long, timeToWait: Long) {
            Logger2.debug("setLastSasException::timeToWait=$timeToWait")
            // Stores the reason as its ordinal, so reordering AlarmReason would change how saved
            // entries decode. Example: time 1000, ordinal 2 and timeToWait 0 give an object with
            // last_sas_exception_time 1000, last_sas_exception_type 2 and last_sas_exception_extra
            // 0.
            val jsonString = JSONObject().put("last_sas_exception_time", time).put("last_sas_exception_type", value.ordinal).put("last_sas_exception_extra", timeToWait).toString()
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putString("last_sas_exception", jsonString)
            editor?.apply()
        }

        @JvmStatic
        fun setSensorEndedNotificationOnHome(context: Context?, enabled: Boolean) {
            val editor = CommonUtils2.getEditor(context, false)
            editor?.putBoolean("need_sensor_ended_notification_on_home_activity", enabled)
            editor?.apply()
        }
    }



    // Takes the value from the provider held by ProviderHolder.INSTANCE. It throws
    // ClassCastException if that provider's result is not a ValueSource.
    override fun get(): Any 
    {
        return (ProviderHolder.INSTANCE.provider.get() as ValueSource).value()
    }

    override fun onFailure(e: Exception) {
        // Only logs the failure, using the exception's string form. Nothing is retried or
        // rethrown.
        AssetPackLogger.INSTANCE.log(String.format("Could not sync active asset packs. %s", e))
    }

    override fun apply(input: Any): Any {
        // Returns the input's timestamp. Input that is not a TimedEntry throws ClassCastException.
        return (input as TimedEntry).timestamp()
    }

    override fun create(container: ComponentLookup): Any {
        // Delegates to the analytics connector registrar's component factory, passing the lookup
        // container through unchanged.
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }

    override fun parse(reader: JsonTokenReader, scale: Float): Any {
        // When the first token is 1, the components are read between beginArray and endArray.
        // Otherwise three numbers are read directly.
        val isArray = reader.peekToken() == 1
        if (isArray) reader.beginArray()
        var r = reader.nextDouble()
        var g = reader.nextDouble()
        var b = reader.nextDouble()
        // Alpha is read only when the next token is 7. Otherwise it defaults to 1.0, which the
        // scaling below turns into 255 when RGB is normalized.
        var a = if (reader.peekToken() == 7) reader.nextDouble() else 1.0
        if (isArray) reader.endArray()
        // Components in the 0..1 range are scaled up to 0..255
        if (r <= 1.0 && g <= 1.0 && b <= 1.0) {
            r *= 255.0
            g *= 255.0
            b *= 255.0
            if (a <= 1.0) {
                a *= 255.0
            }
        }
        // toInt truncates rather than rounds. Example: [1, 0.5, 0] with no alpha becomes a=255,
        // r=255, g=127 (from 127.5) and b=0.
        return Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
    }


}
