package basemap

import mapstate.RuntimeMapState
import java.util.UUID

/**
 * A map that can be handed to the map view: its bundle id and version (null for maps built in
 * memory) and its runtime state.
 */
abstract class BaseMap(val id: UUID?, val version: UUID?) {
    abstract val state: RuntimeMapState
}
