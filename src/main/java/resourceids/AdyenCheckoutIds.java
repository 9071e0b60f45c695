/*
 * Holds integer style resource ids as static final constants, used as given.
 */
package resourceids;

// Style resource ids
public abstract class AdyenCheckoutIds {

    public static final int AdyenCheckout_Await = 2131951641;
    public static final int AdyenCheckout_Await_WaitingConfirmationTextView = 2131951642;

}
