package cynelia.com.occasio.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.ui.presentation.GlobalToolbar
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible

/**
 * The view of one interface: the navigation bar above the interface's root view, which takes the
 * rest of the space, on the theme's interface background colour.
 */
class InterfaceView(context: Context, content: IOccasioCompatible) : LinearLayout(context) {

    private val globalToolbar = GlobalToolbar(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(BaseOccasioApplication.globalProperties.interfaceBackgroundColor)
        addView(globalToolbar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The content outlives the fragment's view (coming back from a push builds a new one), so
        // it leaves its earlier frame first.
        val view = content.getAsAndroidView()
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun getGlobalToolbar(): GlobalToolbar = globalToolbar
}
