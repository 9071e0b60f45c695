/*
 * Provides the user's location to scripts in two accuracy variants. Balanced and HighAccuracy
 * return a Location built with the flag false or true, and each owns a lazily created Singleton
 * bound to the matching LocationManager condition. A Singleton registers with LocationManager once
 * when it is created. It turns every location update into a main-thread notification of its
 * observers and exposes the condition's last location as a LatitudeLongitude.
 */
package cynelia.com.occasio.scream.functions.location

import cynelia.com.occasio.io.types.data.individual.LatitudeLongitude
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.nodes.UpdatingType
import cynelia.com.occasio.update_notifications.DetailedObserver
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.update_notifications.MainThreadPoster
import cynelia.com.occasio.update_notifications.UpdateManager
import cynelia.com.occasio.utils.LocationManager
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

abstract class UserLocation : Function {

    companion object {
        const val TYPE = "userLocation"
    }

    class Balanced : UserLocation() {

        companion object {
            /**
             * Created on first access and shared by all Balanced instances, so LocationManager
             * receives one Balanced registration however many function instances exist.
             */
            private val instanceBalancedLazy: kotlin.Lazy<Singleton> = lazy { Singleton(LocationManager.Condition.Balanced()) }

            val instanceBalanced: Singleton
                get() = instanceBalancedLazy.value
        }

        /**
         * Returns a new Location with the flag false on every call, which separates it from the
         * true flag used by HighAccuracy.
         */
        override fun execute(
                arguments: IFunctionArguments,
                executionContext: ExecutionContext,
                updatables: IUpdatables
        ): Location = Location(false)
    }

    class HighAccuracy : UserLocation() {

        companion object {
            /**
             * Shared lazily in the same way as the Balanced singleton, but bound to the
             * HighAccuracy condition.
             */
            private val instanceHighAccuracyLazy: kotlin.Lazy<Singleton> = lazy { Singleton(LocationManager.Condition.HighAccuracy()) }

            val instanceHighAccuracy: Singleton
                get() = instanceHighAccuracyLazy.value
        }

        override fun execute(
                arguments: IFunctionArguments,
                executionContext: ExecutionContext,
                updatables: IUpdatables
        ): Location = Location(true)
    }

    // region lifecycle methods
    override fun activateFunction() { super.activateFunction() }
    override fun deactivateFunction() { super.deactivateFunction() }
    // endregion

    class Singleton internal constructor(private val condition: LocationManager.Condition) : UpdatingType {

        override val updateManager = UpdateManager()

        /**
         * Ignores the location payload and only signals that something changed, so observers read
         * the value through cachedLocation.
         */
        private val observer: DetailedObserver<cynelia.com.occasio.utils.Location> = object : DetailedObserver<cynelia.com.occasio.utils.Location>() {
            override fun update(location: cynelia.com.occasio.utils.Location) {
                // call send on main thread
                MainThreadPoster.getInstance().post { updateManager.notifyObservers() }
            }
        }

        /**
         * Registration happens once per Singleton with no matching removal here, so the observer
         * stays attached for the Singleton's whole lifetime.
         */
        init {
            LocationManager.getInstance().addObserver(observer, condition)
        }

        /**
         * Computed anew on each read from the condition's last location, and null when the
         * condition has none.
         */
        val cachedLocation: LatitudeLongitude? get() = condition.lastLocation?.let {
            LatitudeLongitude(it.latitude, it.longitude)
        }
    }
}
