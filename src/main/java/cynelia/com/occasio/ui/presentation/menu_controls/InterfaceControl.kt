/*
 * Shows one interface button as an item in a toolbar menu and keeps that item in step with the
 * button's properties. addMenuItem adds the item and registers an applier that shows or hides it
 * from the visible property. While the item is shown, that applier registers nested appliers that
 * set the title, accessibility label and icon, each reading the updatables it is handed. Titles
 * come from the system class or the title text and use the navigation bar accessory font. Icons
 * come from an image loader through MenuItemIconCallback or from the system class, tinted with the
 * accessory color, and clear discards the appliers.
 */
package cynelia.com.occasio.ui.presentation.menu_controls

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.TypefaceSpan
import android.view.Menu
import android.view.MenuItem

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.MenuItemCompat

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.R
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.GlobalToolbar
import cynelia.com.occasio.ui.presentation.interface_objects.Object
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.menu_controls.properties.SystemClass
import cynelia.com.occasio.update_notifications.IUpdatables

import cynelia.com.occasio.loaders.ImageLoader

class InterfaceControl(parent: Parent?, private val properties: InterfaceControlProperties): Object(parent, properties) {
    /**
     * Owns every applier that addMenuItem registers, so clear can drop them together.
     */
    private var applierContainer: ApplierContainer = ApplierContainer()

    val controlProperties: InterfaceControlProperties
        get() = properties

    fun addMenuItem(menu: Menu, parent: GlobalToolbar)  {
        // The item gets properties.id as its id, which is how it can be matched to this control,
        // and an empty title that stays until setTitle finds a non-null value.
        var menuItem: MenuItem = menu.add(Menu.NONE, properties.id, Menu.NONE, "")
        // The outer applier decides visibility; the title, label and icon appliers are registered
        // on the container it receives, and only while the visible property is true.
        applierContainer.addApplier { container, updatables ->
            if (Property.isTrue(properties.visible, updatables)) {
                menuItem.isVisible = true
                // Visible buttons are always placed on the bar itself rather than in the overflow
                // menu.
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

                container.addApplier { _, updatables ->
                    setTitle(menuItem, parent, updatables)
                }

                container.addApplier { _, updatables ->
                    setAccessibilityLabel(menuItem, updatables)
                }

                container.addApplier { _, updatables ->
                    setIcon(menuItem, updatables)
                }
            } else {
                // A hidden item keeps its title and icon; only its visibility changes.
                menuItem.isVisible = false
            }
        }
    }

    fun clear() {
        applierContainer.clear()
    }

    fun selected() {
        // Runs the action registered under "select", with this control as the object performing
        // it.
        properties.performAction(this, "select")
    }

    private fun setAccessibilityLabel(menuItem: MenuItem, updatables: IUpdatables) {
        // The cast to Text? matches the Text.CREATOR used for this property; without a label, the
        // item's content description is left untouched.
        val accessibilityLabel: String? = (properties.mAccessibilityLabel.getOptionalValue(updatables) as Text?)?.text
        if (accessibilityLabel != null) {
            MenuItemCompat.setContentDescription(menuItem, accessibilityLabel)
        }
    }

    private fun setIcon(menuItem: MenuItem, updatables: IUpdatables) {
        val iconImage : ImageDataType? = properties.mIcon.getOptionalValue(updatables) as ImageDataType?
        if (iconImage != null) {
            // An icon image with no loader leaves the current icon in place; otherwise the loaded
            // drawable reaches the item through MenuItemIconCallback, which also applies the tint.
            var imageLoader : ImageLoader? = iconImage.getImageLoader(updatables)
            if (imageLoader != null) {
                imageLoader.load(null, context.resources, MenuItemIconCallback(menuItem), null)
            }
        } else {
            // With no icon image, the system class picks the icon, and only Share has one; for
            // example, Done or Close set the icon to null and clear any earlier icon.
            val systemClass: SystemClass? = properties.mSystemClass.getOptionalValue(updatables) as SystemClass?

            val drawable: Drawable? = when (systemClass) {
                SystemClass.None, null -> null
                SystemClass.Close -> null
                SystemClass.Done -> null
                SystemClass.Search -> null
                SystemClass.Share -> parent.context.getDrawable(R.drawable.ic_share)
            }

            // The drawable is wrapped so that DrawableCompat tinting works across API levels; the
            // tint is the same accessory color that loaded icons get.
            val drawableCompat = drawable?.let { DrawableCompat.wrap(it) }

            if (drawableCompat != null) {
                drawableCompat?.let { DrawableCompat.setTint(it, BaseOccasioApplication.globalProperties.getNavigationBarAccessoryColor()) }
            }

            menuItem?.icon = drawableCompat
        }
    }

    private fun setTitle(menuItem: MenuItem, parent: GlobalToolbar, updatables: IUpdatables) {
        // Done and Close use fixed string resources and Search and Share have no title, while None
        // or a missing class falls back to the title text. A null result leaves the title as it
        // was, for example the empty title from addMenuItem on a Share button.
        val systemClass: SystemClass? = properties.mSystemClass.getOptionalValue(updatables) as SystemClass?
        val title: String? = when (systemClass) {
            SystemClass.Search -> null
            SystemClass.Share -> null
            SystemClass.Done -> parent.resources.getString(R.string.native_objects_interfaceButton_save)
            SystemClass.Close ->
                parent.resources.getString(R.string.native_notifications_dialog_options_close)
            else ->
                (properties.mTitle.getOptionalValue(updatables) as Text?)?.text
        }

        if (title != null) {
            // The span covers the whole title, from 0 to title.length; SPAN_EXCLUSIVE_INCLUSIVE
            // also stretches it over any text appended at the end.
            val s = SpannableString(title)
            // TypefaceSpan accepts a Typeface only from API 28 (P), so older devices use
            // CustomTypefaceSpan instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                s.setSpan(TypefaceSpan(BaseOccasioApplication.globalProperties.getNavigationBarAccessoryFont()),
                          0, title.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            } else {
                s.setSpan(CustomTypefaceSpan(BaseOccasioApplication.globalProperties.getNavigationBarAccessoryFont()), 0, title.length,
                          Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            menuItem.title = s
        }
    }

    /**
     * Applies a fixed typeface both when measuring and when drawing, so the text's width is
     * computed with the same font it is drawn in.
     */
    class CustomTypefaceSpan(private val customTypeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint?) {
            // The draw paint may be null, and in that case nothing is changed.
            tp?.typeface = customTypeface
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            textPaint.typeface = customTypeface
        }
    }

    companion object {
        const val TAG = "InterfaceButton"
    }
}
