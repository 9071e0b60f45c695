/*
 * Receives the drawable loaded for a button icon, wraps it and tints it with the navigation bar
 * accessory color, then sets it on the menu item. A null drawable clears the icon, while failure
 * or cancellation leave the icon as it was.
 */
package cynelia.com.occasio.ui.presentation.menu_controls

import android.graphics.drawable.Drawable
import android.view.MenuItem

import androidx.core.graphics.drawable.DrawableCompat

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.loaders.Request

internal class MenuItemIconCallback(private val menuItem: MenuItem) : Request.LoadCallback<Drawable>() {
    override fun onSuccess(dataType: Drawable?) {
        val iconDrawable = dataType?.let { DrawableCompat.wrap(it) }
        if (iconDrawable != null) {
            DrawableCompat.setTint(iconDrawable, BaseOccasioApplication.globalProperties.getNavigationBarAccessoryColor())
        }
        menuItem.icon = iconDrawable
    }

    override fun onFailure() {
    }

    override fun onCancelled() {
    }
}
