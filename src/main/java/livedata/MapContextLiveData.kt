package livedata

import io.attractions.renvelor.context.ViewportContext

/** The view's viewport context as it changes (what [ViewContextHolder] holds). */
typealias MapContextLiveData = LiveData<ViewportContext.Companion.ProjectionContext?>
