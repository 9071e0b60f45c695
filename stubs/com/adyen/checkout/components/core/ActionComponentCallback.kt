// Stand-in for the Adyen Checkout SDK (components-core): the callback of an action component.
package com.adyen.checkout.components.core

interface ActionComponentCallback {
    fun onAdditionalDetails(actionComponentData: ActionComponentData)
    fun onError(componentError: ComponentError)
}
