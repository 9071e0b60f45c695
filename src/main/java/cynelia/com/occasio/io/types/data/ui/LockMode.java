/*
 * Lists the lock modes, each pairing its constant with an identical string held in the public
 * occasioString field.
 */
package cynelia.com.occasio.io.types.data.ui;

public enum LockMode {
    undefined("undefined"),
    unlocked("unlocked"),
    userLocationLocked("userLocationLocked"),
    userLocationOrientationLocked("userLocationOrientationLocked"),
    journeyLocked("journeyLocked");

    public final String occasioString;

    LockMode(String occasioString) {
        this.occasioString = occasioString;
    }

}
