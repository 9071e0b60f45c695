package scheduling

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.notification.schedule.ScheduledNotification
import cynelia.com.occasio.update_notifications.UpdateManager
import org.json.JSONObject

/**
 * Local notifications scheduled by name, each fired at its time by an alarm. The schedule is kept
 * in the app's preferences, so it survives a restart of the app; observers of getUpdateManager hear
 * of every change.
 */
class AlarmScheduling private constructor(private val context: Context) {

    companion object {
        private const val PREFERENCES = "ScheduledNotifications"

        private var instance: AlarmScheduling? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AlarmScheduling {
            return instance ?: AlarmScheduling(BaseOccasioApplication.context).also { instance = it }
        }
    }

    private val updateManager = UpdateManager()

    private val alarmManager: AlarmManager
        get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private val preferences
        get() = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun getUpdateManager(): UpdateManager = updateManager

    /**
     * Exact alarms need the user's leave from Android 12 on.
     */
    fun canScheduleExactAlarms(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()
    }

    /**
     * Replaces any notification scheduled under the same name. Without leave for exact alarms the
     * alarm may come a little late.
     */
    @Synchronized
    fun schedule(notification: ScheduledNotification) {
        removeAlarm(notification.name)
        preferences.edit().putString(notification.name, JSONObject(notification.toMap()).toString()).apply()
        if (canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notification.fireTime, notification.pendingIntent)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notification.fireTime, notification.pendingIntent)
        }
        updateManager.postUpdate()
    }

    @Synchronized
    fun remove(name: String) {
        removeAlarm(name)
        updateManager.postUpdate()
    }

    private fun removeAlarm(name: String) {
        findPendingNotification(name)?.let {
            alarmManager.cancel(it.pendingIntent)
            preferences.edit().remove(name).apply()
        }
    }

    @Synchronized
    fun findPendingNotification(name: String): ScheduledNotification? {
        return preferences.getString(name, null)?.let { ScheduledNotification(JSONObject(it)) }
    }

    /**
     * True while a notification of that name is still scheduled.
     */
    fun isScheduled(notification: ScheduledNotification): Boolean {
        return findPendingNotification(notification.name) != null
    }
}
