/*
 * Implements PaymentState with card details: the detected brand (nullable), the entered BIN value
 * and, when known, the last four digits.
 */
package app.card

import com.adyen.checkout.components.core.PaymentComponentData
import com.adyen.checkout.core.CardBrand

import app.payment.PaymentState

data class CardComponentState (
    override val data: PaymentComponentData<*>,
    override val isInputValid: Boolean,
    override val isReady: Boolean,
    val cardBrand: CardBrand?,
    val binValue: String,
    val lastFourDigits: String?
) : PaymentState
