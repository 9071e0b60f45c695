/*
 * Holds the uneven-terrain routing preference in a container and saves it to shared preferences as
 * the enum ordinal, so the choice is kept across restarts.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.scream.schema.Container
import cynelia.com.occasio.update_notifications.IUpdatables

class RoutePreference : Container<RoutePreference.State>(null) {

    enum class State {
        Asking,
        AllowUnevenTerrain,
        AvoidUnevenTerrain
    }

    companion object {
        private const val ROUTE_PREFERENCE = "ROUTE_PREFERENCE"
    }

    override fun equals(tOne: State?, tTwo: State?): Boolean {
        return tOne == tTwo
    }

    // Falls back to the persisted preference when no value has been set yet
    fun getState(watcher: IUpdatables?): State? {
        if (getOptionalValue(watcher) == null && BaseOccasioApplication.sharedPreferences.contains(ROUTE_PREFERENCE)) {
            val index = BaseOccasioApplication.sharedPreferences.getInt(ROUTE_PREFERENCE, -1)
            // A stored -1 returns null and leaves the container unset.
            if(index == -1) {
                return null
            }
            // Stored numbers map to states by ordinal, so reordering State changes what saved
            // values mean; setState also writes the same value back.
            setState(State.values()[index])
        }
        return getOptionalValue(watcher)
    }

    fun setState(state: State) {
        // apply saves to disk asynchronously, while the in-memory value is updated at once.
        BaseOccasioApplication.sharedPreferences.edit().putInt(ROUTE_PREFERENCE, state.ordinal).apply()
        setValue(state)
    }
}
