/*
 * Outcomes of a completed operation: success, failure with its cause, or denied permission.
 */
package qrcode

sealed class OperationResult {
    sealed class Completed : OperationResult() {
        data object Success : Completed()
        data class Failure(val throwable: Throwable) : Completed()
        data object PermissionDenied : Completed()
    }
}
