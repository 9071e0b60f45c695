/*
 * Callback that reports a string on success, failure or cancellation.
 */
package app.callbacks;

public interface StringCallback {
    void onSuccess(String str);

    void onFailure(String str);

    void onCancel(String str);
}
