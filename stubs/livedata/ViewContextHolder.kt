// Stand-in for the map OpenGL renderer layer (shared/gaps/README.md §3); it keeps the state it is
// given and draws nothing. It names map types that are not in the build yet, so it waits here
// (left out) and moves to stubs/ when the map chain enters the build.
package livedata

import io.attractions.renvelor.context.ViewportContext

/** Holds the view's current viewport context; null while the view has no size or map. */
class ViewContextHolder(initialValue: ViewportContext.Companion.ProjectionContext?) :
    MutableLiveData<ViewportContext.Companion.ProjectionContext?>(initialValue)
