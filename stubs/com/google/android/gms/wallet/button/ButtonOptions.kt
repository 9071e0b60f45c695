// Stand-in for Google Pay (play-services-wallet): the look and the allowed payment methods of a PayButton.
package com.google.android.gms.wallet.button

class ButtonOptions private constructor(val buttonTheme: Int, val buttonType: Int, val allowedPaymentMethods: String?) {

    class Builder internal constructor() {
        private var buttonTheme = 1
        private var buttonType = 1
        private var allowedPaymentMethods: String? = null

        fun setButtonTheme(buttonTheme: Int): Builder = apply { this.buttonTheme = buttonTheme }
        fun setButtonType(buttonType: Int): Builder = apply { this.buttonType = buttonType }
        fun setAllowedPaymentMethods(allowedPaymentMethods: String): Builder = apply { this.allowedPaymentMethods = allowedPaymentMethods }
        fun build(): ButtonOptions = ButtonOptions(buttonTheme, buttonType, allowedPaymentMethods)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
