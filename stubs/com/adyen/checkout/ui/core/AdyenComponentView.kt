// Stand-in for the Adyen Checkout SDK (ui-core): the view a component draws its UI into. The stand-in
// action component has no UI of its own, so the view stays empty and only keeps the component it hosts.
package com.adyen.checkout.ui.core

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.adyen.checkout.action.core.GenericActionComponent

class AdyenComponentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var component: GenericActionComponent? = null
        private set

    fun attach(component: GenericActionComponent, lifecycleOwner: LifecycleOwner) {
        this.component = component
    }
}
