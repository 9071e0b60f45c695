package cynelia.com.occasio.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.LinearLayout
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.loaders.Request
import cynelia.com.occasio.ui.presentation.GlobalToolbar
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.update_notifications.ConstantUpdatables

/**
 * The view of one interface: the navigation bar above the interface's root view, which takes the
 * rest of the space, on the theme's interface background colour, which the theme's interface
 * background image replaces once loaded.
 */
class InterfaceView(context: Context, content: IOccasioCompatible) : LinearLayout(context) {

    private val globalToolbar = GlobalToolbar(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(BaseOccasioApplication.globalProperties.interfaceBackgroundColor)
        BaseOccasioApplication.globalProperties.loadBackgroundDrawable(resources, object : Request.LoadCallback<Drawable>() {
            override fun onSuccess(result: Drawable) {
                background = result
            }

            override fun onFailure() {}

            override fun onCancelled() {}
        }, ConstantUpdatables.CONSTANT)
        addView(globalToolbar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The content outlives the fragment's view (coming back from a push builds a new one), so
        // it leaves its earlier frame first.
        val view = content.getAsAndroidView()
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun getGlobalToolbar(): GlobalToolbar = globalToolbar
}
