/*
 * Holds integer string resource ids for await messages, one per method suffix plus a
 * waiting-confirmation string.
 */
package resourceids;

// String resource ids
public abstract class CheckoutAwaitIds {

    public static final int checkout_await_message_blik = 2131886198;
    public static final int checkout_await_message_mbway = 2131886199;
    public static final int checkout_await_message_payto = 2131886200;
    public static final int checkout_await_message_upi = 2131886201;
    /**
     * A generic waiting text, separate from the per-method messages above.
     */
    public static final int checkout_await_waiting_confirmation = 2131886202;

}
