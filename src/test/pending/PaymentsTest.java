// Pending (payments helper): goes to src/test/java/cynelia/com/occasio/payments/PaymentsTest.java once the
// core knot (types, ImmutableCollection, BaseOccasioApplication, APIInstallation ...) and the payment files are in the build.
package cynelia.com.occasio.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import com.google.android.gms.wallet.GooglePaySheetActivity;
import com.google.gson.JsonObject;
import com.stripe.android.view.CardInputWidget;

import cynelia.com.occasio.R;
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.payments.data.api_helper.FreedomPayIntegrationParameters;
import cynelia.com.occasio.payments.data.order.CommerceOrder;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.payments.data.user.UserDetail;
import cynelia.com.occasio.payments.providers.AdyenPaymentProvider;
import cynelia.com.occasio.payments.providers.FreedomPayProvider;
import cynelia.com.occasio.payments.providers.PaymentProvider;
import cynelia.com.occasio.payments.providers.StripePaymentProvider;
import cynelia.com.occasio.payments.providers.WebPaymentProvider;
import cynelia.com.occasio.payments.ui.CardDetailsMethodActivity;
import cynelia.com.occasio.payments.ui.GooglePayMethodActivity;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import network.RequestInterceptor;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import payment.PaymentProviderRegistry;
import paymentmethods.PaymentMethodKey;

/**
 * Payment providers, the order body and the payment screens, paying against the API server
 * replacement on loopback and the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(new ApiServer.Options());
        System.setProperty(RequestInterceptor.API_SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(RequestInterceptor.API_SERVER_PROPERTY);
        server.close();
    }

    @Before
    public void user() {
        UserDetail.INSTANCE.setUserData("ada@example.com", "Ada Lovelace");
    }

    /** 2 x EUR 2.50 and 3 x EUR 1.00. */
    private static OrderInformation order(String orderId) {
        final Map<String, Type.Any> first = new HashMap<>();
        first.put("UnitPrice", new Money("EUR", 2.5));
        first.put("Quantity", new Number(2));
        final Map<String, Type.Any> second = new HashMap<>();
        second.put("UnitPrice", new Money("EUR", 1.0));
        second.put("Quantity", new Number(3));
        return new OrderInformation(new ImmutableCollection<>(new Struct(first), new Struct(second)), null, orderId);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void registryGivesTheButtonsOfConfiguredProvidersInTheOrderAsked() throws Exception {
        final PaymentProviderRegistry registry = PaymentProviderRegistry.fromJson(new JSONObject(
                "{\"stripe\": {\"key\": \"pk_test_1\", \"country\": \"GB\"}, \"freedompay\": {}}"));
        assertTrue(registry.isConfigured("stripe"));
        assertFalse(registry.isConfigured("adyen"));
        final Map<PaymentMethodKey, PaymentProvider> methods = registry.getPaymentMethods(
                Arrays.asList(new Enumeration("freedompay"), new Enumeration("adyen"), new Enumeration("stripe")));
        assertEquals(Arrays.asList(PaymentMethodKey.Web.INSTANCE, PaymentMethodKey.Card.INSTANCE), new ArrayList<>(methods.keySet()));
    }

    @Test
    public void orderBodyCarriesAmountCustomerAndOrderId() throws Exception {
        final JSONObject body = new JSONObject(CommerceOrder.INSTANCE.create(order("o-1"), new FreedomPayIntegrationParameters("pc-9")));
        assertEquals("EUR 8.0", body.getString("amount"));
        assertEquals("o-1", body.getString("orderId"));
        assertFalse(body.has("serviceOrderId"));
        assertEquals("Ada Lovelace", body.getJSONObject("customer").getString("fullName"));
        assertEquals("pc-9", body.getJSONObject("integration").getJSONObject("parameters").getString("paymentControlId"));
    }

    private static CardDetailsMethodActivity payByCard(String cardNumber, String orderId) throws InterruptedException {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardDetailsMethodActivity.class)
                .putExtra("order_information", order(orderId))
                .putExtra("payment_provider", new StripePaymentProvider("pk_test_1", "GB", null, null))
                .putExtra("style", "dark");
        final CardDetailsMethodActivity activity = Robolectric.buildActivity(CardDetailsMethodActivity.class, intent).setup().get();
        final CardInputWidget widget = activity.findViewById(R.id.stripe_card_details_widget);
        widget.setCardNumber(cardNumber);
        widget.setExpiryDate(12, 2099);
        widget.setCvcCode("123");
        activity.findViewById(R.id.pay_button).performClick();
        await(activity::isFinishing);
        return activity;
    }

    @Test
    public void cardDataGoesThroughStripeToCommercePayment() throws Exception {
        final ShadowActivity activity = shadowOf(payByCard("4242 4242 4242 4242", "o-2"));
        assertEquals(81, activity.getResultCode());
        final APIAuthorizePaymentRequest.PaymentResponse response = (APIAuthorizePaymentRequest.PaymentResponse)
                activity.getResultIntent().getSerializableExtra("payment_response");
        final List<JsonObject> orders = server.orders();
        final JsonObject recorded = orders.get(orders.size() - 1);
        assertEquals(recorded.get("orderToken").getAsString(), response.getToken());
        assertEquals("o-2", recorded.get("orderId").getAsString());
        assertTrue(recorded.getAsJsonObject("integration").getAsJsonObject("parameters").get("method").getAsString().startsWith("pm_"));
    }

    @Test
    public void wrongCardNumberFailsWithoutAnOrder() throws Exception {
        final int before = server.orders().size();
        final ShadowActivity activity = shadowOf(payByCard("4242 4242 4242 4241", "o-3"));
        assertEquals(82, activity.getResultCode());
        final ImmutableCollection<?> flags = activity.getResultIntent().getParcelableExtra("error_flags");
        assertEquals(new Text("payment_provider_authorization"), flags.getValue(0));
        assertEquals(before, server.orders().size());
    }

    @Test
    public void cancelledGooglePaySheetEndsAsCancelled() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), GooglePayMethodActivity.class)
                .putExtra("order_information", order("o-4"))
                .putExtra("payment_provider", new AdyenPaymentProvider("test_key", "test", "merchant", "NL"));
        final GooglePayMethodActivity activity = Robolectric.buildActivity(GooglePayMethodActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final ShadowActivity.IntentForResult sheet = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GooglePaySheetActivity.class.getName(), sheet.intent.getComponent().getClassName());
        assertEquals(70, sheet.requestCode);
        shadowOf(activity).receiveResult(sheet.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(83, shadowOf(activity).getResultCode());
    }

    @Test
    public void freedomPayReturnCompletesTheOrderOnlyOnSuccess() throws Exception {
        final Bundle extras = new Bundle();
        extras.putString("additional_data_payment_control_id", "pc-1");
        final AtomicReference<String> outcome = new AtomicReference<>();
        final WebPaymentProvider.ConfirmationCallback callback = new WebPaymentProvider.ConfirmationCallback() {
            @Override public void onError(ImmutableCollection<Text> flags) { outcome.set(flags.getValue(0).getText()); }
            @Override public void onSuccess() { outcome.set("success"); }
        };
        final FreedomPayProvider provider = new FreedomPayProvider();

        provider.processPayment(order("o-5"), Uri.parse("resortpaycallback://pay?state=declined"), extras, callback);
        assertEquals("payment_provider_authorization", outcome.get());

        outcome.set(null);
        provider.processPayment(order("o-5"), Uri.parse("resortpaycallback://pay?state=success"), extras, callback);
        await(() -> outcome.get() != null);
        assertEquals("success", outcome.get());
        final List<JsonObject> orders = server.orders();
        final JsonObject integration = orders.get(orders.size() - 1).getAsJsonObject("integration");
        assertEquals("freedompay", integration.get("name").getAsString());
        assertEquals("pc-1", integration.getAsJsonObject("parameters").get("paymentControlId").getAsString());
    }
}
