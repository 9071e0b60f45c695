/*
 * An "empty" object as an Android View that adds no drawing of its own and ignores everything
 * pushed into it: property appliers, the parent's pre and post draw hooks, and the compat and
 * measure-spec setters. It only answers lookups. getProperties returns the EmptyViewProperties
 * that created it. The fragment, activity and storyboard getters read from a ParentHelper built
 * once from the parent given at construction.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.empty

import android.graphics.Canvas
import android.view.View

import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.AnyProperty
import cynelia.com.occasio.io.property.SingleApplier
import cynelia.com.occasio.storyboard.StoryboardInterface
import cynelia.com.occasio.ui.MainActivity
import cynelia.com.occasio.ui.ModalFragment
import cynelia.com.occasio.ui.PushFragment
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.ParentHelper
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.MeasureSpecInterceptor

/**
 * The View is created on the parent's context, so it shares that context with the parent instead
 * of having one of its own.
 */
class EmptyView(parent: Parent, private val emptyViewProperties: EmptyViewProperties) : View(parent.getContext()), IOccasioCompatible {
    /**
     * Built once here, so the five lookup getters below always answer for the parent passed at
     * construction, even if the view is later attached elsewhere.
     */
    val parentHelper = ParentHelper(parent)

    /**
     * Both apply overloads are no-ops: the closure is never run, so applying any property to an
     * empty object has no visible effect.
     */
    override fun <T> apply(property: AnyProperty<*>, closure: SingleApplier<T>) {}

    override fun apply(closure: AbstractApplier) {}

    override fun getProperties(): EmptyViewProperties {
        return emptyViewProperties
    }

    override fun getAsAndroidView(): View? {
        return this
    }

    /**
     * Margins passed by the parent are ignored in both draw hooks, and nothing is drawn before or
     * after the parent's own drawing.
     */
    override fun preDrawFromParent(canvas: Canvas?, leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {}

    override fun postDrawFromParent(canvas: Canvas?, leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {}

    override fun getInterfaceFragment(): InterfaceFragment? {
        return this.parentHelper.interfaceFragment
    }

    override fun getPushFragment(): PushFragment? {
        return this.parentHelper.pushFragment
    }

    override fun getModalFragment(): ModalFragment? {
        return this.parentHelper.modalFragment
    }

    override fun getMainActivity(): MainActivity? {
        return this.parentHelper.mainActivity
    }

    override fun getStoryboardInterface(): StoryboardInterface? {
        return this.parentHelper.storyboardInterface
    }

    /**
     * The compat object and the interceptor are dropped, not stored, so measuring falls back to
     * the plain View behavior.
     */
    override fun setOccasioCompat(iOccasioCompat: IOccasioCompat) {}

    override fun setMeasureSpecInterceptor(measureSpecInterceptor: MeasureSpecInterceptor) {}
}
