/*
 * Maps a requested view type to a new view for the given context; only CheckoutViewType is
 * handled, and any other type throws IllegalArgumentException.
 */
package app.ui

import viewfactory.ViewFactoryContract
import viewfactory.ViewHolder
import viewfactory.ViewType
import views.CheckoutView
import android.content.Context

object ViewFactory : ViewFactoryContract {

    override fun createViewForType(
        viewType: ViewType,
        context: Context
    ): ViewHolder {
        return when (viewType) {
            CheckoutViewType -> CheckoutView(context)
            else -> throw IllegalArgumentException("Unsupported view type")
        }
    }
}
