/*
 * Holds one static method with an empty body; calling it has no effect.
 */
package cynelia.com.occasio.ui.presentation.menu_controls;

public abstract class MenuControlsNoOp {

    public static void doNothing() {
    }

}
