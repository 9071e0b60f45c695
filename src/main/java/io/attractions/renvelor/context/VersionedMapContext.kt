/*
 * Attaches a version UUID to a bounded map context. create wraps the context in a private
 * implementation that forwards all context members to it. cast narrows a VersionedMapContext back
 * to its view type by matching the known implementations.
 */
package io.attractions.renvelor.context

import java.util.UUID

/**
 * Extends input map context by linking it to a version ID.
 */
sealed interface VersionedMapContext : MapContext {
    val version: UUID

    companion object {
        sealed interface VersionedMapContextView : VersionedMapContext, MapContext.Companion.BoundedMapContext

        fun create(version: UUID, mapContext: MapContext.Companion.BoundedMapContext): VersionedMapContextView {
            return VersionedMapContextImpl(version, mapContext)
        }

        /**
         * Casts a [VersionedMapContext] to its [VersionedMapContextView].
         *
         * Returns [this] on previously cast VersionedMapContext objects.
         */
        fun VersionedMapContext.cast(): VersionedMapContextView {
            // The when needs no else because the interface is sealed. Any new implementation must
            // be added here for this to compile.
            return when (this) {
                is VersionedMapContextImpl -> this
                is MapBundleContext.Factory.MapBundleContextImpl -> this
            }
        }

        /**
         * Stores only the version itself; all bounded-context members delegate to mapContext.
         */
        private data class VersionedMapContextImpl(
            override val version: UUID,
            private val mapContext: MapContext.Companion.BoundedMapContext,
        ) : VersionedMapContextView, MapContext.Companion.BoundedMapContext by mapContext {

            override fun toString(): String = "Impl(version=$version, mapContext=$mapContext)"
        }
    }
}
