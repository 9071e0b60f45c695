// Stand-in for Google Pay (play-services-wallet): the Google Pay button, drawn as a plain button in
// the light (1) or dark (2) theme it is initialised with.
package com.google.android.gms.wallet.button

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout

class PayButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val button = Button(context).apply {
        text = "Google Pay"
        isClickable = false
        isFocusable = false
    }

    var buttonOptions: ButtonOptions? = null
        private set

    init {
        addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun initialize(buttonOptions: ButtonOptions) {
        this.buttonOptions = buttonOptions
        val dark = buttonOptions.buttonTheme == 1
        button.setBackgroundColor(if (dark) Color.BLACK else Color.WHITE)
        button.setTextColor(if (dark) Color.WHITE else Color.BLACK)
        contentDescription = button.text
    }
}
