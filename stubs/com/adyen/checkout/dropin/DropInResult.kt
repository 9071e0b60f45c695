// Stand-in for the Adyen Checkout SDK (drop-in): how a drop-in session ended.
package com.adyen.checkout.dropin

sealed class DropInResult {
    class CancelledByUser : DropInResult()
    class Error(val reason: String?) : DropInResult()
    class Finished(val result: String) : DropInResult()
}
