/*
 * Reports device state to the installed API as a form-data PATCH: permissions, connection, model,
 * locale, language and battery. While a delegate activity is started, the report repeats every two
 * minutes on the main looper. onStart schedules the self-reposting runnable and uses
 * deviceLastSentTime to catch up, so the interval carries across stop and start. onStop removes
 * pending posts, and onDestroy drops the runnable and resets the timer. Each send first obtains an
 * installation token, then builds the params and enqueues the call. A permission change sends at
 * once and restarts the two-minute wait.
 */
package cynelia.com.occasio.api.retrofit.requests

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.api.ApiConfig
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.notification.NotificationExtras
import cynelia.com.occasio.permissions.PermissionType
import cynelia.com.occasio.scream.localization.Localization
import cynelia.com.occasio.ui.DelegateActivity
import cynelia.com.occasio.ui.DelegateManager
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.utils.ConnectionUtils
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody
import retrofit2.Call

object APIDevice: DelegateManager.BaseDelegate() {
    private const val TAG = "APIDevice"

    private val deviceStatusCallDelay = TimeUnit.MINUTES.toMillis(2)
    private var mainHandler = Handler(Looper.getMainLooper())
    /**
     * elapsedRealtime of the last send. A value of 0 means nothing has been sent yet, which makes
     * startDeviceStatusUpdates send immediately.
     */
    private var deviceLastSentTime: Long = 0
    private var deviceStatusUpdateRunnable: Runnable? = null    // Runs and posts to resend every 2 mins
    /**
     * Last permission values reported. They are null before the first report, so the first
     * comparison in sendDeviceStatusFromPermissionChange always counts as a change.
     */
    private var previousLocationStatus: Boolean? = null
    private var previousNotificationStatus: Boolean? = null

    // Allows for the updates to restart if we fire off
    // immediate updates
    private fun resetUpdates() {
        // Removing the callback before reposting leaves a single pending post, so the next
        // periodic send comes a full two minutes after this moment.
        deviceStatusUpdateRunnable?.let { updater ->
            mainHandler.removeCallbacks(updater)
            mainHandler.postDelayed(updater,deviceStatusCallDelay)
        }
    }



    @JvmStatic
    fun sendDeviceStatus() {
        // don't fire call if not in foreground
        if (BaseOccasioApplication.getSession().isBackgrounded) {
            // A skipped send does not stop the cycle, because the runnable still reposts itself
            // and still updates deviceLastSentTime.
            return
        }

        val installationListener = object : APIInstallation.Listener {
            override fun onInitiationSuccess(
                installation: APIInstallation.Installation,
                installationListener: APIInstallation.Listener
            ) {
                val params = mutableMapOf<String, Any>()
                val app = BaseOccasioApplication.context

                // Location permission
                val isGranted = PermissionType.LocationPermission.isGranted(app)
                // Stored before the request completes, so a failed request still counts as
                // reported for change detection.
                previousLocationStatus = isGranted
                params["location_permission_enabled"] = isGranted.toString()

                // App permissions
                val hasNotifications = NotificationExtras.isNotificationEnabled(app)
                previousNotificationStatus = hasNotifications
                params["notification_permission_enabled"] = hasNotifications.toString()

                // Connection
                params["connection_type"] = ConnectionUtils.getConnectionType()

                // Device information
                params["model"] = Build.MODEL
                params["os_name"] = "android"
                params["os_version"] = Build.VERSION.RELEASE
                params["locale"] = Locale.getDefault()
                params["time_zone"] = TimeZone.getDefault().id
                params["language"] = Localization.resourcesLocale.key

                //  Battery
                val batteryStatus = app.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                // Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent. If
                // there is none, both battery fields are left out.
                batteryStatus?.let {intent ->
                    val battery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toFloat()
                    val charging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1).run {
                        (this == BatteryManager.BATTERY_STATUS_CHARGING || this == BatteryManager.BATTERY_STATUS_FULL)
                    }
                    params["battery_charging"] = charging.toString()
                    // Float division gives a fraction, e.g. level 45 with scale 100 gives 0.45.
                    params["battery_level"] = battery / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                }

                val occasioListener = object : ThreadedRetrofitCallback<ResponseBody, Unit, ErrorResponse>() {
                    override fun onThreadedFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.v(TAG, "onFailure: ${t.localizedMessage}")
                    }

                    override fun onThreadedResponseSuccessful(data: Unit) {
                        // Do nothing
                    }

                    override fun onThreadedResponseUnsuccessful(errorResponseBody: ErrorResponse?) {
                        // Server errors are passed to APIRequestUtils with this installation and
                        // listener. Transport failures are only logged.
                        APIRequestUtils.handleServerError(errorResponseBody,installation,installationListener)
                    }

                    override fun onAsyncResponseSuccessful(responseBody: ResponseBody) {
                        // Do nothing
                    }

                    override fun onAsyncResponseUnsuccessful(
                        errorCode: Int,
                        responseBody: ResponseBody): ErrorResponse {
                        return ErrorResponse(errorCode, responseBody)
                    }
                }
                val apiCall = installation.occasioInstalledAPI.patchDevice(
                    ApiConfig.getIdempotencyKey(),
                    APIRequestUtils.createFormDataRequestBody(params),
                    installation.getToken(ConstantUpdatables.CONSTANT)
                )
                apiCall.enqueue(occasioListener)
            }

            override fun onInitiationFailure(throwable: Throwable?) {
                Log.v(TAG,"onInitiationFailure")
            }
        }

        val api = APIInstallation.getInstance()
        api.getInstallationToken(installationListener)
    }

    /**
     * With the field null, a runnable already posted runs once more but no longer reposts. A zero
     * time makes the next start send at once.
     */
    private fun destroyDeviceStatusUpdates() {
        // Remove completely
        deviceStatusUpdateRunnable = null
        deviceLastSentTime = 0
    }

    private fun startDeviceStatusUpdates() {
        // Setup status updates runnable
        val runnable = Runnable {
            // Stamped before sending, so the catch-up in startDeviceStatusUpdates measures from
            // this run.
            deviceLastSentTime = SystemClock.elapsedRealtime()
            sendDeviceStatus()
            // Reposts whatever the field holds. Nulling it ends the chain, and replacing it hands
            // the schedule over to the new runnable.
            deviceStatusUpdateRunnable?.let {
                mainHandler.postDelayed(it,deviceStatusCallDelay)
            }
        }
        // Cancels the old runnable's pending post before it is replaced, so repeated starts leave
        // only one chain.
        stopDeviceStatusUpdates()
        deviceStatusUpdateRunnable = runnable

        // First call
        if (deviceLastSentTime == 0L) {
            // Send now
            runnable.run()
        } else {
            // time from last update
            val diff = SystemClock.elapsedRealtime()-deviceLastSentTime
            // Example: a send 90 s ago gives newDiff of 30 s and a delayed post, while a send 150
            // s ago sends now.
            if (diff >= deviceStatusCallDelay) {
                // Send now
                runnable.run()
            } else {
                val newDiff = deviceStatusCallDelay-diff
                mainHandler.postDelayed(runnable,newDiff)
            }
        }
    }

    private fun stopDeviceStatusUpdates() {
        deviceStatusUpdateRunnable?.let {
            mainHandler.removeCallbacks(it)
        }
    }

    override fun onDestroy(activity: DelegateActivity?) {
        super.onDestroy(activity)

        destroyDeviceStatusUpdates()
    }

    override fun onStart(activity: DelegateActivity?) {
        super.onStart(activity)
        startDeviceStatusUpdates()
    }

    override fun onStop(activity: DelegateActivity?) {
        super.onStop(activity)

        stopDeviceStatusUpdates()
    }

    /**
     * Sends only when location or notification permission differs from the last reported value.
     * resetUpdates then pushes the periodic send two minutes out.
     */
    fun sendDeviceStatusFromPermissionChange(context: Context) {
        val hasLocation = PermissionType.LocationPermission.isGranted(context)
        val hasNotification = NotificationExtras.isNotificationEnabled(context)

        if (hasLocation != previousLocationStatus || hasNotification != previousNotificationStatus) {
            // Stamped like the runnable does, so a later onStart waits relative to this send.
            deviceLastSentTime = SystemClock.elapsedRealtime()
            sendDeviceStatus()
            resetUpdates()
        }
    }

}
