/*
 * Callback pair for show and hide; implementers must supply both methods.
 */
package app.listener;

public interface VisibilityListener {
    public void onShown();
    public void onHidden();
}
