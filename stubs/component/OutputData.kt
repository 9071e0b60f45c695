// Stand-in for the Adyen Checkout SDK: the output state a payment component reports.
package component

interface OutputData {
    val isValid: Boolean
}
