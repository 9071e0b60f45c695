/*
 * QR code output: validity, payment method type, code data, optional image URL and message text.
 */
package qrcode

import component.OutputData

data class QRCodeOutputData(
    override val isValid: Boolean,
    val paymentMethodType: String?,
    val qrCodeData: String?,
    val qrImageUrl: String? = null,
    val messageTextResource: Int? = null,
) : OutputData
