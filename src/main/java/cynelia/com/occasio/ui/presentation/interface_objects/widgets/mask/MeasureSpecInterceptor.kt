package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask

import android.view.View

/**
 * Interceptor provided by a custom view to intercept measure spec at the view level. Individual views
 * may override this function and return a non-null response to overwrite the default measure spec
 */
fun interface MeasureSpecInterceptor {
    fun intercept(view: View, widthMeasureSpec: Int, heightMeasureSpec: Int): MeasureSpecs?

    data class MeasureSpecs private constructor(
            @JvmField val widthMeasureSpec: Int,
            @JvmField val heightMeasureSpec: Int) {
        companion object {
            /**
             * The constructor is private, so specs are built only here; for example, exactly(200,
             * 100) gives EXACTLY specs of 200 by 100 px.
             */
            @JvmStatic
            fun exactly(viewWidth: Int, viewHeight: Int): MeasureSpecs {
                return MeasureSpecs(
                        View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY)
                )
            }

            fun original(widthMeasureSpec: Int, heightMeasureSpec: Int) : MeasureSpecs {
                return MeasureSpecs(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    companion object {
        fun resolve(measureSpecInterceptor: MeasureSpecInterceptor?, view: View, widthMeasureSpec: Int, heightMeasureSpec: Int)
                : MeasureSpecs {
            val measureSpecs = measureSpecInterceptor?.intercept(view, widthMeasureSpec, heightMeasureSpec)

            // A missing interceptor or a null answer falls back to the incoming specs unchanged,
            // so callers always get a non-null pair.
            return (measureSpecs ?: MeasureSpecs.original(widthMeasureSpec, heightMeasureSpec))
        }
    }
}
