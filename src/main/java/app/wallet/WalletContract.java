/*
 * Combines lifecycle binding, payment flow and payment callbacks with accessors for a config, a
 * payments client and flows of events and state. handleResult receives a Play services wallet
 * ApiTaskResult.
 */
package app.wallet;

import config.Config;

import components.PaymentCallbacks;
import components.PaymentFlow;

import contracts.LifecycleBinder;

import payments.PaymentsClient;

import com.google.android.gms.wallet.contract.ApiTaskResult;

import kotlinx.coroutines.flow.Flow;

public interface WalletContract extends LifecycleBinder, PaymentFlow, PaymentCallbacks {

    Config getConfig();

    Flow getEvents();

    PaymentsClient getPaymentsClient();

    Flow getState();

    void handleResult(ApiTaskResult apiTaskResult);
}
