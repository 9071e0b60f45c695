// Stand-in for the Adyen Checkout SDK (drop-in): the error dialog a DropInService asks the drop-in to show.
package com.adyen.checkout.dropin

class ErrorDialog(val title: String? = null, val message: String)
