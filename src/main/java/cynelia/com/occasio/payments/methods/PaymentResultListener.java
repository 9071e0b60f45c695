package cynelia.com.occasio.payments.methods;

import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;

import java.util.Map;

/**
 * Callbacks for the outcome of confirming a payment.
 */
public interface PaymentResultListener {
    void onConfirmPaymentSuccess();
    void onConfirmPaymentSuccess(Map paymentConfirmation);
    void onError(ImmutableCollection error);
    void onCancelled();
}
