package livedata

import io.attractions.renvelor.context.ViewportContext

/** Holds the view's current viewport context; null while the view has no size or map. */
class ViewContextHolder(initialValue: ViewportContext.Companion.ProjectionContext?) :
    MutableLiveData<ViewportContext.Companion.ProjectionContext?>(initialValue)
