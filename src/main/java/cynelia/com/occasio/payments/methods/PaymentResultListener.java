/*
 * Callbacks that report how a payment ended: confirmed with or without confirmation data, failed
 * with a collection of error texts, or cancelled.
 */
package cynelia.com.occasio.payments.methods;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;

import java.util.Map;

public interface PaymentResultListener {
    void onConfirmPaymentSuccess();
    void onConfirmPaymentSuccess(Map<String, Type.Any> paymentConfirmation);
    void onError(ImmutableCollection<Text> error);
    void onCancelled();
}
