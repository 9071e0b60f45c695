package cynelia.com.occasio.ui

import android.content.Context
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
        addView(content.getAsAndroidView(), LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun getGlobalToolbar(): GlobalToolbar = globalToolbar
}
