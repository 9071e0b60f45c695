// Stand-in for Stripe's Android SDK: the card entry view (card number, expiry MM/YY, CVC). It answers
// PaymentMethodCreateParams for the card data entered once all three fields are complete, else null.
package com.stripe.android.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.stripe.android.model.PaymentMethodCreateParams

class CardInputWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val cardNumberEditText = EditText(context).apply { hint = "1234 1234 1234 1234"; inputType = InputType.TYPE_CLASS_NUMBER }
    private val expiryDateEditText = EditText(context).apply { hint = "MM/YY"; inputType = InputType.TYPE_CLASS_DATETIME }
    private val cvcEditText = EditText(context).apply { hint = "CVC"; inputType = InputType.TYPE_CLASS_NUMBER }

    init {
        orientation = HORIZONTAL
        addView(cardNumberEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f))
        addView(expiryDateEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(cvcEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setCardNumber(cardNumber: String?) = cardNumberEditText.setText(cardNumber)

    fun setExpiryDate(month: Int, year: Int) = expiryDateEditText.setText(String.format("%02d/%02d", month, year % 100))

    fun setCvcCode(cvcCode: String?) = cvcEditText.setText(cvcCode)

    val paymentMethodCreateParams: PaymentMethodCreateParams?
        get() {
            val number = cardNumberEditText.text.toString().filter { it.isDigit() }
            val expiry = Regex("""^\s*(\d{1,2})\s*/\s*(\d{2}|\d{4})\s*$""").find(expiryDateEditText.text.toString()) ?: return null
            val cvc = cvcEditText.text.toString().trim()
            // Only emptiness and the expiry pattern are checked here, so any digit string, any
            // month from 0 to 99 and any CVC give params, unlike Stripe's widget, which gives null
            // for an invalid card number or expiry.
            if (number.isEmpty() || cvc.isEmpty()) return null
            val month = expiry.groupValues[1].toInt()
            val yearText = expiry.groupValues[2]
            val year = if (yearText.length == 2) 2000 + yearText.toInt() else yearText.toInt()
            return PaymentMethodCreateParams.create(PaymentMethodCreateParams.Card(number, month, year, cvc))
        }
}
