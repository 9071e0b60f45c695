package cynelia.com.occasio.payments.providers;

import android.net.Uri;
import android.os.Bundle;

import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;

public interface PaymentProvider2 {
    /**
     * Passed to confirmPayment; success carries a reason and an extras bundle.
     */
    interface ProviderCallback {
        void onError(ImmutableCollection response);
        void onSuccess(String reason, Bundle extras);
    }

    /**
     * Passed to processPayment; success carries no data.
     */
    interface ConfirmationCallback {
        void onError(ImmutableCollection response);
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
