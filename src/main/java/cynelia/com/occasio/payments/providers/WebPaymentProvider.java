package cynelia.com.occasio.payments.providers;

import android.net.Uri;
import android.os.Bundle;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;

public interface WebPaymentProvider {
    /**
     * Passed to confirmPayment; success carries the payment page to open and the extras the
     * return needs.
     */
    interface ProviderCallback {
        void onError(ImmutableCollection<Text> response);
        void onRedirect(String uri, Bundle additionalData);
    }

    /**
     * Passed to processPayment; success carries no data.
     */
    interface ConfirmationCallback {
        void onError(ImmutableCollection<Text> response);
        void onSuccess();
    }

    /** Process the payment for the given order at the given URI.
     *
     * @param callback The callback when the processing is completed
     */
    void processPayment(OrderInformation orderInfo, Uri uri, Bundle textItems, ConfirmationCallback callback);

    /** Confirm the payment.
     *
     * @param orderInfo The OrderInformation of the payment.
     * @param callback The callback to be called when the confirmation is completed (or it fails)
     */
    void confirmPayment(OrderInformation orderInfo, ProviderCallback callback);
}
