package cynelia.com.occasio.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.os.Looper
import android.util.Log
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.update_notifications.DetailedObserver
import android.location.Location as AndroidLocation
import android.location.LocationManager as AndroidLocationManager

/**
 * The device location. Each condition listens to its own provider once an observer asks for it
 * (network for Balanced, GPS for HighAccuracy) and keeps its last fix. An override set through a
 * deep link replaces every fix until it is cleared. Every new location is handed to the observers
 * of its condition and reported through Analytics.
 */
class LocationManager private constructor() {

    /**
     * An accuracy level with its own provider, its own last fix and its own observers.
     */
    abstract class Condition internal constructor(internal val provider: String, private val minTimeMillis: Long) {
        class Balanced : Condition(AndroidLocationManager.NETWORK_PROVIDER, 30_000L)
        class HighAccuracy : Condition(AndroidLocationManager.GPS_PROVIDER, 5_000L)

        /**
         * The override while one is set, otherwise the last fix of this condition's provider.
         */
        val lastLocation: Location?
            get() = getInstance().overrideLocation ?: fix

        internal var fix: Location? = null
        internal val observers: MutableList<DetailedObserver<Location>> = mutableListOf()
        private var listening = false

        private val listener = LocationListener { androidLocation ->
            fix = Location(
                androidLocation.time,
                androidLocation.latitude,
                androidLocation.longitude,
                if (androidLocation.hasAccuracy()) androidLocation.accuracy.toDouble() else null)
            if (getInstance().overrideLocation == null) {
                getInstance().deliver(this, fix!!)
            }
        }

        /**
         * Without the location permission no updates are requested; the next observer added
         * tries again.
         */
        @SuppressLint("MissingPermission")
        internal fun startListening(context: Context) {
            if (listening) return
            val systemManager = context.getSystemService(Context.LOCATION_SERVICE) as AndroidLocationManager
            try {
                if (!systemManager.allProviders.contains(provider)) {
                    Log.w(TAG, "No $provider provider")
                    return
                }
                systemManager.getLastKnownLocation(provider)?.let { known: AndroidLocation ->
                    fix = Location(known.time, known.latitude, known.longitude,
                            if (known.hasAccuracy()) known.accuracy.toDouble() else null)
                }
                systemManager.requestLocationUpdates(provider, minTimeMillis, 0f, listener, Looper.getMainLooper())
                listening = true
            } catch (e: SecurityException) {
                Log.w(TAG, "Location permission missing for $provider")
            }
        }
    }

    private val conditions: MutableList<Condition> = mutableListOf()

    @Volatile
    private var overrideLocation: Location? = null

    @Synchronized
    fun addObserver(observer: DetailedObserver<Location>, condition: Condition) {
        if (!conditions.contains(condition)) {
            conditions.add(condition)
        }
        condition.observers.add(observer)
        condition.startListening(BaseOccasioApplication.context)
    }

    /**
     * The most recent location of any condition, or the override while one is set.
     */
    val location: Location?
        @Synchronized get() = overrideLocation ?: conditions.mapNotNull { it.fix }.maxByOrNull { it.time }

    fun setOverrideLocation(latitude: Double, longitude: Double, accuracy: Double) {
        val location = Location(System.currentTimeMillis(), latitude, longitude, accuracy)
        overrideLocation = location
        deliverToAll(location)
    }

    fun clearOverrideLocation() {
        overrideLocation = null
        synchronized(this) { conditions.toList() }.forEach { condition ->
            condition.fix?.let { fix -> synchronized(this) { condition.observers.toList() }.forEach { it.postUpdate(fix) } }
        }
    }

    private fun deliverToAll(location: Location) {
        synchronized(this) { conditions.flatMap { it.observers } }.forEach { it.postUpdate(location) }
        Analytics.getInstance().reportLocation(location)
    }

    private fun deliver(condition: Condition, location: Location) {
        synchronized(this) { condition.observers.toList() }.forEach { it.postUpdate(location) }
        Analytics.getInstance().reportLocation(location)
    }

    companion object {
        private const val TAG = "LocationManager"

        private val sharedInstance: LocationManager by lazy { LocationManager() }

        @JvmStatic
        fun getInstance(): LocationManager = sharedInstance
    }
}
