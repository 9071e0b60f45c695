// Stand-in for the map OpenGL renderer layer's reactive plumbing (shared/gaps/README.md §3). It
// names map types that are not in the build yet, so it waits here (left out) and moves to stubs/
// when the map chain enters the build.
package livedata

import io.attractions.renvelor.context.ViewportContext

/** The view's viewport context as it changes (what [ViewContextHolder] holds). */
typealias MapContextLiveData = LiveData<ViewportContext.Companion.ProjectionContext?>
