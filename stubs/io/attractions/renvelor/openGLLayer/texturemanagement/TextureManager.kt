// Stand-in for the map OpenGL renderer layer's texture manager. No GL:
// a tile texture counts as loaded once its file is found in the map bundle, and a colour
// transformation once it has been asked for. Loading is done when a ticket is requested, and the
// caller's callback is told of each texture that becomes ready.
package io.attractions.renvelor.openGLLayer.texturemanagement

import colortickets.ColorTransformationTicket
import mapbundle.TileRendering
import tickets.TileTicketKey

/** The state of a tile texture: ready to draw, or still waiting to be loaded. */
sealed class TileTicket {
    abstract val key: TileTicketKey

    data class Ready(override val key: TileTicketKey) : TileTicket()

    sealed class Pending : TileTicket() {
        /** Waiting for a tile that is to be drawn this frame. */
        data class Normal(override val key: TileTicketKey) : Pending()

        /** Waiting for a tile that is only loaded ahead (the children of drawn tiles). */
        data class LowPriority(override val key: TileTicketKey) : Pending()
    }
}

object TextureManager {
    /** Loaded textures and how many tickets hold each. */
    private val loaded = HashMap<TileTicketKey, Int>()

    /** Textures whose file the bundle does not hold. */
    private val missing = HashSet<TileTicketKey>()

    private val colorTransforms = HashMap<TileRendering.DayNightMode, ColorTransformationTicket>()

    /** Loads the texture of [ticketKey] unless known; true when it is loaded. */
    @Synchronized
    private fun load(ticketKey: TileTicketKey, onLoadedCallback: (TileTicket.Ready) -> Unit): Boolean {
        if (loaded.containsKey(ticketKey)) return true
        if (ticketKey in missing) return false
        val found = runCatching { ticketKey.tileSource.exists(ticketKey.index) }.getOrDefault(false)
        if (!found) {
            missing.add(ticketKey)
            return false
        }
        loaded[ticketKey] = 0
        onLoadedCallback(TileTicket.Ready(ticketKey))
        return true
    }

    @Synchronized
    private fun acquire(ticketKey: TileTicketKey): TileTicket.Ready {
        loaded[ticketKey] = (loaded[ticketKey] ?: 0) + 1
        return TileTicket.Ready(ticketKey)
    }

    /** The texture for a tile drawn this frame: ready, or pending while its file is not found. */
    @Synchronized
    fun requestTicket(ticketKey: TileTicketKey, onLoadedCallback: (TileTicket.Ready) -> Unit): TileTicket =
        if (load(ticketKey, onLoadedCallback)) acquire(ticketKey) else TileTicket.Pending.Normal(ticketKey)

    /** Like [requestTicket], for textures loaded ahead of need. */
    @Synchronized
    fun requestLowPriorityTicket(ticketKey: TileTicketKey, onLoadedCallback: (TileTicket.Ready) -> Unit): TileTicket =
        if (load(ticketKey, onLoadedCallback)) acquire(ticketKey) else TileTicket.Pending.LowPriority(ticketKey)

    /** The texture of [ticketKey] if it is already loaded; it is not requested. */
    @Synchronized
    fun readyTicket(ticketKey: TileTicketKey): TileTicket.Ready? =
        if (loaded.containsKey(ticketKey)) acquire(ticketKey) else null

    /** Lets go of [tickets]; the textures stay loaded for later frames. */
    @Synchronized
    fun release(tickets: List<TileTicket.Ready>) {
        tickets.forEach { ticket -> loaded[ticket.key]?.let { loaded[ticket.key] = maxOf(0, it - 1) } }
    }

    /** The colour transformation of [dayNightMode]; [onLoadedCallback] is told when it is first made. */
    @Synchronized
    fun colorTransformFor(
        dayNightMode: TileRendering.DayNightMode,
        onLoadedCallback: (ColorTransformationTicket) -> Unit
    ): ColorTransformationTicket =
        colorTransforms[dayNightMode] ?: ColorTransformationTicket(dayNightMode).also {
            colorTransforms[dayNightMode] = it
            onLoadedCallback(it)
        }
}
