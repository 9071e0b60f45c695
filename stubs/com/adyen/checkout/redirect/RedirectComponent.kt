// Stand-in for the Adyen Checkout SDK (redirect): the URL a redirect returns to, made from the app's package.
package com.adyen.checkout.redirect

import android.content.Context

class RedirectComponent {
    companion object {
        @JvmStatic
        fun getReturnUrl(context: Context): String = "adyencheckout://" + context.packageName
    }
}
