/*
 * Carries a card brand, an optional variant and a reliability flag.
 */
package app.card

data class BinLookupData(
    val brand: String,
    val paymentMethodVariant: String?,
    val isReliable: Boolean,
)
