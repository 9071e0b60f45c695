/*
 * Hosts the app's screens as the root Parent, finding the current push fragment through the modal
 * fragment in the content frame and falling back to an activity-level push fragment tagged with id
 * 0. In onCreate it sets up theme and layout, starts an asynchronous push-token fetch, listens for
 * modal results, starts the storyboard's initial action, registers with the notification router
 * and then routes the launch intent. Intents are offered first to the application's data handler,
 * then to the notification router, then to the deep-link script. onResume and onPause add and
 * remove this activity from the JavaScript environment. Permission results update per-permission
 * preference flags and, depending on the request code, log analytics, report device status or
 * chain into further location requests.
 */
package cynelia.com.occasio.ui

import scheduling.AlarmScheduling
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.BridgeRegistry
import cynelia.com.occasio.R
import cynelia.com.occasio.api.retrofit.requests.APIDevice
import cynelia.com.occasio.api.retrofit.requests.APIPushToken
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.action_bridges.Permission
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.notification.Notification
import cynelia.com.occasio.notification.NotificationExtras
import cynelia.com.occasio.notification.NotificationRouter
import cynelia.com.occasio.scream.functions.environment.BluetoothStatus
import cynelia.com.occasio.storyboard.StoryboardInterface
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.utils.Analytics
import cynelia.com.occasio.utils.ConnectionUtils
import cynelia.com.occasio.view_context.variable_scope.VariableScope
import com.google.firebase.messaging.FirebaseMessaging
import modal.ModalFragmentRegistry
import session.LogScope
import session.SessionLogFactory
import session.SessionLogger

/**
 * Main host activity. Locates the current modal and push fragments and
 * handles deep links, notifications and permission results.
 */
class MainActivity : DelegateActivity(), Parent {

    /**
     * Created in onCreate and null before it, which is why onResume reaches it with a safe call.
     */
    private var logSession: SessionLogger? = null

    override fun getContext(): Context = this

    override fun getMainActivity(): MainActivity = this

    /**
     * The 0 suffix builds both the activity-level push fragment tag ("PUSH_FRAGMENT_TAG0") and the
     * modal result key ("modalFragmentResult-0"), the same pattern ModalFragment builds from its
     * own id.
     */
    fun getDefaultFragmentId(): Int = 0

    val isDeviceSupported: Boolean
        get() = false

    override fun getInterfaceFragment(): InterfaceFragment? =
        getPushFragment()?.getInterfaceFragment()

    /**
     * Flushing pending transactions first lets a modal committed moments ago be found. The safe
     * cast returns null when the content frame holds no fragment or holds a fragment of another
     * type.
     */
    override fun getModalFragment(): ModalFragment? {
        supportFragmentManager.executePendingTransactions()
        return supportFragmentManager.findFragmentById(android.R.id.content) as? ModalFragment
    }

    /**
     * Prefers the push stack inside the current modal. The tag lookup on the activity's own
     * manager is used when there is no modal or the modal has not yet added its child.
     */
    override fun getPushFragment(): PushFragment? =
        getModalFragment()?.getPushFragment()
            ?: supportFragmentManager.findFragmentByTag("PUSH_FRAGMENT_TAG" + getDefaultFragmentId()) as PushFragment?

    override fun getStoryboardInterface(): StoryboardInterface? =
        getInterfaceFragment()?.getStoryboardInterface()

    /**
     * Requests a permission when not already granted.
     *
     * @param permissionNeeded The name of the permission.
     * @param permissionCode The request code passed on to the permission result.
     */
    fun requestPermission(permissionNeeded: String, permissionCode: Int) {
        // The request is made only when the permission is missing, so for an already granted
        // permission no result callback arrives and onRequestPermissionsResult does not run for
        // that code.
        val result = ContextCompat.checkSelfPermission(this, permissionNeeded)
        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permissionNeeded), permissionCode)
        }
    }

    /**
     * The system back action runs only when the registry reports no active modal and the push
     * fragment did not consume the press; a null push fragment counts as not consumed. After that
     * the registry is cleared and the activity finished.
     */
    public override fun onBackPressed() {
        if (!ModalFragmentRegistry.hasActiveFragment() &&
            getPushFragment()?.handleBackPressed() != true
        ) {
            super.onBackPressed()
            ModalFragmentRegistry.reset()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that the window created there uses the
        // no-action-bar style.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        logSession = SessionLogFactory.createLogger(LogScope.ACTIVITY, "MainActivity")

        setContentView(R.layout.activity_interface)

        requestPushToken()

        // Results under "modalFragmentResult-0" carry the id of the modal that produced them under
        // "modalFragmentId"; a bundle without that key yields 0. Registry listeners receive that
        // id with null data.
        supportFragmentManager.setFragmentResultListener(
            "modalFragmentResult-" + getDefaultFragmentId(),
            this
        ) { _: String, bundle: Bundle ->
            ModalFragmentRegistry.notifyListeners(
                this,
                bundle.getInt("modalFragmentId"),
                null
            )
        }

        val storyboard = BaseOccasioApplication.storyboard
        val context = BaseOccasioApplication.appContext
        // The storyboard's initial action starts before the launch intent is routed below.
        storyboard.startInitialAction(this)
        // Registered before routing, so a notification tapped while an earlier activity of this
        // process is gone is run here and not handed to that activity.
        registerNotificationListener()
        // handleData gets the first claim on the URI. When it declines, an intent reopened from
        // recents (FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY set) is ignored, so an old notification or
        // link is not handled again; otherwise a notification extra takes precedence over an
        // ACTION_VIEW link.
        if (!context.handleData(this.intent.data)) {
            if ((this.intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                if (this.intent.hasExtra(NotificationExtras.EXTRA_NOTIFICATION)) {
                    NotificationRouter.getInstance().handleNotification(
                        this.intent.getParcelableExtra<Notification>(
                            NotificationExtras.EXTRA_NOTIFICATION
                        )
                    )
                } else if (this.intent.action == Intent.ACTION_VIEW) {
                    handleDeepLink(this.intent)
                }
            }
        }
    }

    override fun onDestroy() {
        // Clearing the registry here keeps modal entries from outliving the activity that hosted
        // them.
        ModalFragmentRegistry.reset()
        super.onDestroy()
    }

    /**
     * Routes the same way as onCreate but without the from-history check, and re-registers the
     * notification listener after routing rather than before.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val context = BaseOccasioApplication.appContext
        if (context.handleData(intent.data)) return

        if (intent.hasExtra(NotificationExtras.EXTRA_NOTIFICATION)) {
            NotificationRouter.getInstance().handleNotification(
                intent.getParcelableExtra<Notification>(NotificationExtras.EXTRA_NOTIFICATION)
            )
        } else if (intent.action == Intent.ACTION_VIEW) {
            handleDeepLink(intent)
        }

        registerNotificationListener()
    }

    private fun registerNotificationListener() {
        NotificationRouter.getInstance().registerListener(this)
    }

    override fun onPause() {
        // Detached before super.onPause, mirroring onResume, which attaches after super.onResume.
        JavaScriptEnvironment.getInstance().removeMainActivity()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Maps the request code to a pair of the name used in preference keys and the manifest
        // permission string. A null result skips the flag updates, but the request-code dispatch
        // below still runs.
        val requestCodeToSharedPrefString = Permission.requestCodeToSharedPrefString(requestCode)
        if (requestCodeToSharedPrefString != null) {

            val (permissionName, permissionString) = requestCodeToSharedPrefString

            val sharedPreferences = BaseOccasioApplication.sharedPreferences!!
            // The first result for a name only sets "Permission_<name>_Initial". On later results,
            // "Permission_<name>_Requestable" becomes false when
            // shouldShowRequestPermissionRationale returns false. Example: first callback for name
            // X sets the Initial flag to true; a second callback where rationale returns false
            // stores Requestable false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                val permissionInitialWasChecked =
                    sharedPreferences.getBoolean("Permission_" + permissionName + "_Initial", false)

                if (!permissionInitialWasChecked) {
                    // only want to run this one time.
                    sharedPreferences.edit()
                        .putBoolean("Permission_" + permissionName + "_Initial", true).apply()
                } else if (!shouldShowRequestPermissionRationale(permissionString)) {
                    sharedPreferences.edit()
                        .putBoolean("Permission_" + permissionName + "_Requestable", false).apply()
                }
            } else {
                // Below API 23 there is no rationale check, so every result after the first marks
                // the permission not requestable.
                if (!sharedPreferences.getBoolean("Permission_" + permissionName + "_Initial", false)) {
                    sharedPreferences.edit()
                        .putBoolean("Permission_" + permissionName + "_Initial", true).apply()
                } else {
                    sharedPreferences.edit()
                        .putBoolean("Permission_" + permissionName + "_Requestable", false).apply()
                }
            }
        }
        when (requestCode) {
            // Codes 200 and 400 only log the current grant state; 300 also posts a Bluetooth
            // status update.
            200, 400 -> sendPermissionStatus()
            300 -> {
                sendPermissionStatus()
                BluetoothStatus.postUpdate()
            }

            600 -> {
                APIDevice.sendDeviceStatusFromPermissionChange(this)
                sendPermissionStatus()
            }

            // 502 is the code used by requestBackgroundLocation, so the end of every location
            // chain lands here and reports device status.
            500, 502 -> {
                APIDevice.sendDeviceStatusFromPermissionChange(this)
            }

            // Location step one: if any returned entry is DENIED, the chain stops and device
            // status is reported; otherwise background location is requested next.
            501 -> {
                var allGranted = true
                for (i in permissions.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        allGranted = false
                    }
                }
                if (allGranted) {
                    requestBackgroundLocation()
                } else {
                    APIDevice.sendDeviceStatusFromPermissionChange(this)
                }
            }

            // Coarse plus fine goes straight to background location. Coarse alone re-asks for both
            // under 504, giving the user a chance to grant precise location. Without coarse,
            // device status is reported.
            503 -> {
                val (locationSnapshot, preciseLocationSnapshot) = locationPermissionGrants(permissions, grantResults)
                if (locationSnapshot && preciseLocationSnapshot) {
                    requestBackgroundLocation()
                } else if (locationSnapshot && !preciseLocationSnapshot) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ),
                        504
                    )
                } else {
                    APIDevice.sendDeviceStatusFromPermissionChange(this)
                }
            }

            // After the second ask, coarse alone is enough to go on to the background request.
            504 -> {
                val locationSnapshot =
                    locationPermissionGrants(permissions, grantResults).first
                if (locationSnapshot) {
                    requestBackgroundLocation()
                } else {
                    APIDevice.sendDeviceStatusFromPermissionChange(this)
                }
            }
        }
    }

    /**
     * Scans the parallel arrays for the two location permissions. A permission missing from the
     * result counts as not granted, and if one appears twice the last entry wins.
     */
    private fun locationPermissionGrants(
        permissions: Array<String>,
        grantResults: IntArray
    ): Pair<Boolean, Boolean> {
        var coarseGranted = false
        var preciseGranted = false
        for (i in permissions.indices) {
            if (permissions[i] == Manifest.permission.ACCESS_COARSE_LOCATION) {
                coarseGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED
            } else if (permissions[i] == Manifest.permission.ACCESS_FINE_LOCATION) {
                preciseGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED
            }
        }
        return Pair(coarseGranted, preciseGranted)
    }

    private fun requestBackgroundLocation() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            502
        )
    }

    override fun onResume() {
        super.onResume()
        // Registers this activity with the JavaScript environment each time it returns to the
        // foreground.
        JavaScriptEnvironment.getInstance().addMainActivity(this)
        logSession?.markResumed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Deliberately skips super and clears the state so no fragments are restored.
        outState.clear()
    }

    /**
     * Logs a single "permission" event. Every value is checked live through checkSelfPermission
     * rather than taken from grantResults, and exact-alarm availability is included as well.
     */
    private fun sendPermissionStatus() {
        Analytics.getInstance().logEvent(
            "permission", "location_bluetooth_android_12",
            Analytics.AnalyticsEvent(
                "alarm_scheduling",
                PrimitiveWrapper.Boolean(AlarmScheduling.getInstance().canScheduleExactAlarms())
            ),
            Analytics.AnalyticsEvent(
                "bluetooth",
                PrimitiveWrapper.Boolean(
                    ContextCompat.checkSelfPermission(
                        this, Manifest.permission.BLUETOOTH_SCAN
                    ) == PackageManager.PERMISSION_GRANTED
                )
            ),
            Analytics.AnalyticsEvent(
                "camera", PrimitiveWrapper.Boolean(
                    ContextCompat.checkSelfPermission(
                        this, Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                )
            ),
            Analytics.AnalyticsEvent(
                "approximate_location",
                PrimitiveWrapper.Boolean(
                    ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                )
            ),
            Analytics.AnalyticsEvent(
                "precise_location",
                PrimitiveWrapper.Boolean(
                    ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                )
            ),
            Analytics.AnalyticsEvent(
                "background_location",
                PrimitiveWrapper.Boolean(
                    ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                )
            ),
            Analytics.AnalyticsEvent(
                "notification",
                PrimitiveWrapper.Boolean(
                    ContextCompat.checkSelfPermission(
                        this, Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                )
            )
        )
    }

    /**
     * The link URI is passed to the script as Text under "URL". Because Kotlin's toString on a
     * null Uri gives "null", an intent without data passes that literal string.
     */
    private fun handleDeepLink(intent: Intent) {
        JavaScriptEnvironment.getInstance().run(
            "didOpenDeepLink", VariableScope(
                null,
                mapOf("URL" to Text(intent.data.toString()))
            )
        )
    }

    private fun requestPushToken() {
        val activity = this
        // The token arrives asynchronously. If there is no connection when the task completes, the
        // token is neither stored nor sent from this call.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            // run as long as we have a connection
            if (ConnectionUtils.isConnected()) {
                try {
                    // Reading the result of a failed task throws; the catch below logs that, and
                    // any later step in this block is skipped.
                    val token = task.result

                    val sharedPreferences = activity.getSharedPreferences(
                        activity.packageName,
                        MODE_PRIVATE
                    )
                    // Stores the token and marks it as not yet sent before the upload is posted.
                    sharedPreferences.edit()
                        .putString("SP_GCM_ID", token)
                        .putBoolean("SP_SENT_GCM_TOKEN", false)
                        .apply()

                    // Posting to the main looper defers the upload to a later pass of the main
                    // thread, after this listener returns.
                    Handler(Looper.getMainLooper()).post {
                        postPushToken()
                    }

                    val vs = VariableScope()
                    vs.setVariableValueForName("DeviceToken", Text(token))
                    JavaScriptEnvironment.getInstance().run(
                        "didRegisterPushNotificationToken",
                        vs
                    )

                    // A null token throws here. It is caught and logged, but only after the
                    // preferences write and the script call have already run with that null value.
                    BridgeRegistry.onNewToken(token!!)
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
        }
    }

    companion object {
        private fun postPushToken() {
            APIPushToken.sendPushToken()
        }
    }
}
