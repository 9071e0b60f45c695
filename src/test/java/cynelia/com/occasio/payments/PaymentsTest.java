/*
 * Exercises payments: the provider registry, the order body CommerceOrder builds, the card screen,
 * the FreedomPay return, and a payment_control in App's first interface whose buttons start the
 * Google Pay, drop-in, card and web flows. Each flow's activity is built by Robolectric from the
 * intent the previous screen started for a result, and its result is passed back with
 * receiveResult; the control's payment_success and payment_failure actions open URLs that
 * openedUrls reports. A loopback ApiServer records orders, so tests compare its order count before
 * and after to tell whether a payment reached it. Static switches on the SDK classes and on the
 * server decide whether a payment goes through; the @Before method stores user details and the
 * @After method clears the switches.
 */
package cynelia.com.occasio.payments;

import static cynelia.com.occasio.AppHost.await;
import static cynelia.com.occasio.AppHost.collection;
import static cynelia.com.occasio.AppHost.literal;
import static cynelia.com.occasio.AppHost.object;
import static cynelia.com.occasio.AppHost.openedUrls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import com.adyen.checkout.dropin.DropInActivity;
import com.google.android.gms.wallet.GooglePaySheetActivity;

import com.google.gson.JsonObject;
import com.stripe.android.Stripe;
import com.stripe.android.view.CardInputWidget;

import cynelia.com.app.AppOccasioApplication;
import cynelia.com.occasio.AppHost;
import cynelia.com.occasio.R;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.payments.clients.AdyenDropInService;
import cynelia.com.occasio.payments.data.api_helper.FreedomPayIntegrationParameters;
import cynelia.com.occasio.payments.data.order.CommerceOrder;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import app.webpayment.WebPaymentView;
import cynelia.com.occasio.payments.data.user.UserDetail;
import cynelia.com.occasio.payments.providers.FreedomPayProvider;
import cynelia.com.occasio.payments.providers.PaymentProvider;
import cynelia.com.occasio.payments.providers.StripePaymentProvider;
import cynelia.com.occasio.payments.providers.WebPaymentProvider;
import cynelia.com.occasio.payments.ui.CardDetailsMethodActivity;
import cynelia.com.occasio.payments.ui.GooglePayMethodActivity;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import payment.PaymentProviderRegistry;
import paymentmethods.PaymentMethodKey;

/**
 * Payment providers, the order body, the payment screens and a payment_control shown by the app, paying against the API server
 * replacement on loopback and the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * Shared by all tests; its recorded orders grow across tests, which is why tests count before
     * and after or read the last order.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        final ApiServer.Options options = new ApiServer.Options();
        // The drop-in payment methods the server answers with: a card scheme and paywithgoogle.
        options.adyenPaymentMethods = File.createTempFile("adyen-payment-methods", ".json");
        options.adyenPaymentMethods.deleteOnExit();
        Files.write(options.adyenPaymentMethods.toPath(),
                "{\"paymentMethods\": [{\"type\": \"scheme\", \"name\": \"Cards\"}, {\"type\": \"paywithgoogle\", \"name\": \"Google Pay\"}]}"
                        .getBytes(StandardCharsets.UTF_8));
        // The scheme of the return URI, the same one the declined FreedomPay test parses and the
        // server's redirect Location uses.
        options.paymentCallbackScheme = "resortpaycallback";
        server = AppHost.startApiServer(options);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopApiServer(server);
    }

    @Before
    public void user() {
        // The order body's customer and the web payment read these details; the FreedomPay test
        // clears them to show the missing-details path.
        UserDetail.INSTANCE.setUserData("ada@example.com", "Ada Lovelace");
    }

    @After
    public void unpaidStandIns() {
        // Clears every switch a test may have set so that the next test starts with no payment
        // going through.
        GooglePaySheetActivity.account = null;
        DropInActivity.card = null;
        Stripe.pays = false;
        ApiServer.freedomPayPays = false;
    }

    /** 2 x EUR 2.50 and 3 x EUR 1.00. */
    private static OrderInformation order(String orderId) {
        // The total is 2 x 2.50 + 3 x 1.00 = 8.00, which the order body test reads as EUR 8.0.
        final Map<String, Type.Any> first = new HashMap<>();
        first.put("UnitPrice", new Money("EUR", 2.5));
        first.put("Quantity", new Number(2));
        final Map<String, Type.Any> second = new HashMap<>();
        second.put("UnitPrice", new Money("EUR", 1.0));
        second.put("Quantity", new Number(3));
        return new OrderInformation(new ImmutableCollection<>(new Struct(first), new Struct(second)), null, orderId);
    }

    /** What the activity starts for a result next, once it has started it. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it takes, since each call of
        // getNextStartedActivityForResult takes the next started one.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    @Test
    public void registryGivesTheButtonsOfConfiguredProvidersInTheOrderAsked() throws Exception {
        // Only stripe and freedompay are configured, so adyen reports as not configured.
        final PaymentProviderRegistry registry = PaymentProviderRegistry.fromJson(new JSONObject(
                "{\"stripe\": {\"key\": \"pk_test_1\", \"country\": \"GB\"}, \"freedompay\": {}}"));
        assertTrue(registry.isConfigured("stripe"));
        assertFalse(registry.isConfigured("adyen"));
        // adyen is asked for but dropped because it is not configured; the remaining keys follow
        // the order asked, freedompay's Web before stripe's Card.
        final Map<PaymentMethodKey, PaymentProvider> methods = registry.getPaymentMethods(
                Arrays.asList(new Enumeration("freedompay"), new Enumeration("adyen"), new Enumeration("stripe")));
        assertEquals(Arrays.asList(PaymentMethodKey.Web.INSTANCE, PaymentMethodKey.Card.INSTANCE), new ArrayList<>(methods.keySet()));
    }

    @Test
    public void orderBodyCarriesAmountCustomerAndOrderId() throws Exception {
        // The integration parameters carry the payment control id pc-9; the customer's full name
        // comes from the user details stored before each test.
        final JSONObject body = new JSONObject(CommerceOrder.INSTANCE.create(order("o-1"), new FreedomPayIntegrationParameters("pc-9")));
        assertEquals("EUR 8.0", body.getString("amount"));
        assertEquals("o-1", body.getString("orderId"));
        assertFalse(body.has("serviceOrderId"));
        assertEquals("Ada Lovelace", body.getJSONObject("customer").getString("fullName"));
        assertEquals("pc-9", body.getJSONObject("integration").getJSONObject("parameters").getString("paymentControlId"));
    }

    /** Enters a card on the card payment screen started by that intent and pays. */
    private static CardDetailsMethodActivity payByCard(Intent intent, String cardNumber) throws InterruptedException {
        // setup takes the screen through create, start and resume, so its card widget and pay
        // button exist.
        final CardDetailsMethodActivity activity = Robolectric.buildActivity(CardDetailsMethodActivity.class, intent).setup().get();
        final CardInputWidget widget = activity.findViewById(R.id.stripe_card_details_widget);
        widget.setCardNumber(cardNumber);
        widget.setExpiryDate(12, 2099);
        widget.setCvcCode("123");
        // Paying ends with the screen finishing, which is awaited because the answer comes
        // asynchronously.
        activity.findViewById(R.id.pay_button).performClick();
        await(activity::isFinishing);
        return activity;
    }

    @Test
    public void wrongCardNumberFailsWithoutAnOrder() throws Exception {
        // Stripe is set to pay, yet the card number differs from the one the control test pays
        // with in its last digit, so the screen must fail before any order reaches the server.
        Stripe.pays = true;
        final int before = server.orders().size();
        final ShadowActivity activity = shadowOf(payByCard(new Intent(RuntimeEnvironment.getApplication(), CardDetailsMethodActivity.class)
                .putExtra("order_information", order("o-3"))
                .putExtra("payment_provider", new StripePaymentProvider("pk_test_1", "GB", null, null))
                .putExtra("style", "dark"), "4242 4242 4242 4241"));
        // The screen returns result code 82 with a collection of error flags whose first is
        // payment_provider_authorization.
        assertEquals(82, activity.getResultCode());
        final ImmutableCollection<?> flags = activity.getResultIntent().getParcelableExtra("error_flags");
        assertEquals(new Text("payment_provider_authorization"), flags.getValue(0));
        assertEquals(before, server.orders().size());
    }

    @Test
    public void declinedFreedomPayReturnFailsWithoutAnOrder() throws Exception {
        final int before = server.orders().size();
        final Bundle extras = new Bundle();
        extras.putString("additional_data_payment_control_id", "pc-1");
        final AtomicReference<String> outcome = new AtomicReference<>();
        // The return URI's state is declined and the extras give the payment control id; outcome
        // is read right after the call, so the callback must have run before processPayment
        // returned.
        new FreedomPayProvider().processPayment(order("o-5"), Uri.parse("resortpaycallback://pay?state=declined"), extras,
                new WebPaymentProvider.ConfirmationCallback() {
                    @Override public void onError(ImmutableCollection<Text> flags) { outcome.set(flags.getValue(0).getText()); }
                    @Override public void onSuccess() { outcome.set("success"); }
                });
        assertEquals("payment_provider_authorization", outcome.get());
        assertEquals(before, server.orders().size());
    }

    // The app of these tests: assets/Occasio.json with all three providers configured and an initial
    // interface holding a payment_control over an order, whose payment_success and payment_failure
    // open the URLs test://payment_success and test://payment_failure.
    public static class App extends AppOccasioApplication {
        /**
         * Takes the app's Occasio.json, adds all three payment providers to its properties and
         * replaces the first interface's view with the layout holding the payment control.
         */
        @Override
        public String getOccasioJson() {
            try {
                final JSONObject json = new JSONObject(super.getOccasioJson());
                json.getJSONObject("properties").put("payment_providers", new JSONObject()
                        .put("adyen", new JSONObject().put("key", "test_key").put("environment", "test")
                                .put("adyen_merchant_identifier", "merchant").put("country", "NL"))
                        .put("stripe", new JSONObject().put("key", "pk_test_1").put("country", "GB"))
                        .put("freedompay", new JSONObject()));
                // One order line of EUR 2.5 times 2.
                final JSONObject unit = new JSONObject().put("node", "struct_literal").put("members", new JSONArray()
                        .put(new JSONObject().put("name", "UnitPrice").put("expr", literal("Money", "EUR 2.5")))
                        .put(new JSONObject().put("name", "Quantity").put("expr", literal("Number", 2))));
                // Control 21 lists adyen, stripe and freedompay, pays the one-line order to the
                // commerce_payment endpoint as order o-7, and opens one URL on payment_success and
                // another on payment_failure.
                final JSONObject control = object("payment_control", 21, new JSONObject()
                        .put("payment_providers", collection(literal("Enum", "adyen"), literal("Enum", "stripe"), literal("Enum", "freedompay")))
                        .put("order", collection(unit))
                        .put("endpoint", literal("Enum", "commerce_payment"))
                        .put("order_id", literal("Text", "o-7"))
                        .put("user_email_address", literal("Text", "ada@example.com"))
                        .put("user_full_name", literal("Text", "Ada Lovelace")))
                        .put("actions", new JSONArray().put(openOn("payment_success")).put(openOn("payment_failure")))
                        .put("children", new JSONArray());
                // The control sits in container 20 inside vertical layout 10, which never scrolls.
                json.getJSONArray("interfaces").getJSONObject(0).put("view", object("vertical_layout_view", 10,
                        new JSONObject().put("scroll", "never"), object("vertical_layout_container_view", 20, new JSONObject(), control)));
                return json.toString();
            } catch (org.json.JSONException e) {
                // getOccasioJson declares no checked exception, so a JSON error is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Builds an event handler with one url action that opens the test scheme URL named after
         * the event.
         */
        private static JSONObject openOn(String event) throws org.json.JSONException {
            return new JSONObject().put("event", event).put("actions", new JSONArray().put(new JSONObject()
                    .put("action", "url").put("properties", new JSONObject().put("url", literal("URL", "test://" + event)))));
        }
    }

    /**
     * Fails the test with the id in its message instead of returning null.
     */
    private static <T extends View> T find(View root, int id) {
        final T view = root.findViewById(id);
        assertTrue("no view " + id, view != null);
        return view;
    }

    @Test
    @Config(application = App.class)
    public void paymentControlShowsTheConfiguredProvidersButtons() {
        final MainActivity activity = AppHost.startApp().get();
        // The first view with this id under the decor view holds the provider buttons.
        final LinearLayout buttons = find(activity.getWindow().getDecorView(), ResourceIds.root_linear_layout_view);
        final List<String> kinds = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            kinds.add(buttons.getChildAt(i).getClass().getSimpleName());
        }
        // Three providers give four buttons, in this order: Google Pay, drop-in, card, and the web
        // payment view.
        assertEquals(Arrays.asList("GooglePayButton", "AdyenDropInButton", "CardPaymentButton", "WebPaymentView"), kinds);
    }

    @Test
    @Config(application = App.class)
    public void cardPaymentFromTheControlIsDeclinedUntilSetToPay() throws Exception {
        final MainActivity activity = AppHost.startApp().get();
        final int before = server.orders().size();
        // First pass: Stripe.pays is false, so the failure URL opens and no order is added; then
        // pays is set true, and the second pass opens the success URL and adds one order, before
        // plus 1.
        for (String raised : new String[]{"test://payment_failure", "test://payment_success"}) {
            find(activity.getWindow().getDecorView(), ResourceIds.pay_by_card_button).performClick();
            // The card button starts the card screen for a result; its intent builds the screen
            // that payByCard drives.
            final ShadowActivity.IntentForResult card = shadowOf(activity).getNextStartedActivityForResult();
            final CardDetailsMethodActivity cardActivity = payByCard(card.intent, "4242 4242 4242 4242");
            // The card screen's result is delivered to the main activity as the answer to the
            // intent it started, and idling runs the control's event action.
            shadowOf(activity).receiveResult(card.intent, shadowOf(cardActivity).getResultCode(), shadowOf(cardActivity).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            // openedUrls gives only the URLs opened since its previous call, as the second pass
            // expecting only the success URL shows.
            assertEquals(Arrays.asList(raised), openedUrls(activity));
            assertEquals(before + (Stripe.pays ? 1 : 0), server.orders().size());
            Stripe.pays = true;
        }
        // The last order is the one the second pass paid: it carries the control's order_id and a
        // payment method starting with pm_.
        final JsonObject recorded = server.orders().get(server.orders().size() - 1);
        assertEquals("o-7", recorded.get("orderId").getAsString());
        assertTrue(recorded.getAsJsonObject("integration").getAsJsonObject("parameters").get("method").getAsString().startsWith("pm_"));
    }

    // A cancel ends quietly: the control's listener leaves onCancelled without an event ("Do nothing"),
    // while an error of the drop-in still raises payment_failure.
    @Test
    @Config(application = App.class)
    public void cancelledGooglePayOrDropInRaisesNoEventButADropInErrorFails() throws Exception {
        final MainActivity activity = AppHost.startApp().get();
        final View root = activity.getWindow().getDecorView();

        // payButton is the Google Pay button; its screen starts the sheet, which is answered as
        // cancelled, and that screen's result is passed up to the main activity.
        find(root, R.id.payButton).performClick();
        final ShadowActivity.IntentForResult googlePay = shadowOf(activity).getNextStartedActivityForResult();
        final GooglePayMethodActivity googlePayActivity = Robolectric.buildActivity(GooglePayMethodActivity.class, googlePay.intent).setup().get();
        final ShadowActivity.IntentForResult sheet = shadowOf(googlePayActivity).getNextStartedActivityForResult();
        shadowOf(googlePayActivity).receiveResult(sheet.intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(activity).receiveResult(googlePay.intent, shadowOf(googlePayActivity).getResultCode(), shadowOf(googlePayActivity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The drop-in is started twice: a cancel with no data opens no URL, while an OK result
        // carrying an error_reason opens the failure URL.
        final View dropIn = find(root, ResourceIds.pay_by_adyen_drop_in_button);
        dropIn.performClick();
        shadowOf(activity).receiveResult(startedForResult(activity).intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), openedUrls(activity));

        dropIn.performClick();
        shadowOf(activity).receiveResult(startedForResult(activity).intent, Activity.RESULT_OK, new Intent().putExtra("error_reason", "Refused"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("test://payment_failure"), openedUrls(activity));
    }

    @Test
    @Config(application = App.class)
    public void googlePaySetToPayRaisesPaymentSuccess() throws Exception {
        // With an account set, the Google Pay sheet answers with a payment whose token contains
        // this card number.
        GooglePaySheetActivity.account = new GooglePaySheetActivity.Account("ada@example.com", "Ada Lovelace", "4111111111111111");
        final MainActivity activity = AppHost.startApp().get();
        find(activity.getWindow().getDecorView(), R.id.payButton).performClick();
        final ShadowActivity.IntentForResult googlePay = shadowOf(activity).getNextStartedActivityForResult();
        final GooglePayMethodActivity googlePayActivity = Robolectric.buildActivity(GooglePayMethodActivity.class, googlePay.intent).setup().get();
        final ShadowActivity.IntentForResult sheet = shadowOf(googlePayActivity).getNextStartedActivityForResult();
        final GooglePaySheetActivity sheetActivity = Robolectric.buildActivity(GooglePaySheetActivity.class, sheet.intent).setup().get();
        shadowOf(googlePayActivity).receiveResult(sheet.intent, shadowOf(sheetActivity).getResultCode(), shadowOf(sheetActivity).getResultIntent());
        // The Google Pay screen finishes only after the payment is placed, so the order exists
        // before its result is passed on.
        await(googlePayActivity::isFinishing);
        shadowOf(activity).receiveResult(googlePay.intent, shadowOf(googlePayActivity).getResultCode(), shadowOf(googlePayActivity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("test://payment_success"), openedUrls(activity));
        final JsonObject paymentMethod = server.orders().get(server.orders().size() - 1).getAsJsonObject("integration")
                .getAsJsonObject("parameters").getAsJsonObject("paymentMethod");
        assertEquals("paywithgoogle", paymentMethod.get("type").getAsString());
        assertTrue(paymentMethod.get("googlePayToken").getAsString().contains("4111111111111111"));
    }

    @Test
    @Config(application = App.class)
    public void dropInSetToPayRaisesPaymentSuccess() throws Exception {
        // With a card set, the drop-in pays with it and the server records its card number with a
        // test_ prefix as encryptedCardNumber.
        DropInActivity.card = new DropInActivity.Card("4111111111111111", "03", "2030", "737", "Ada Lovelace");
        final MainActivity activity = AppHost.startApp().get();
        find(activity.getWindow().getDecorView(), ResourceIds.pay_by_adyen_drop_in_button).performClick();
        final ShadowActivity.IntentForResult started = startedForResult(activity);
        // Robolectric binds no service of its own: the drop-in's bind reaches the app's service made here.
        final AdyenDropInService service = Robolectric.buildService(AdyenDropInService.class).create().get();
        // Registers the service's binder for the service intent, so the drop-in's bind reaches the
        // service built above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(activity, AdyenDropInService.class), new ComponentName(activity, AdyenDropInService.class), service.onBind(started.intent));
        final DropInActivity dropIn = Robolectric.buildActivity(DropInActivity.class, started.intent).setup().get();
        // The drop-in finishes once its payment has been answered; its result then goes to the
        // main activity.
        await(dropIn::isFinishing);
        shadowOf(activity).receiveResult(started.intent, shadowOf(dropIn).getResultCode(), shadowOf(dropIn).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("test://payment_success"), openedUrls(activity));
        final JsonObject recorded = server.orders().get(server.orders().size() - 1);
        assertEquals("o-7", recorded.get("orderId").getAsString());
        assertEquals("test_4111111111111111", recorded.getAsJsonObject("integration").getAsJsonObject("parameters")
                .getAsJsonObject("paymentMethod").get("encryptedCardNumber").getAsString());
    }

    @Test
    @Config(application = App.class)
    public void freedomPayPageReturnCompletesThePayment() throws Exception {
        final ActivityController<MainActivity> controller = AppHost.startApp();
        final MainActivity activity = controller.get();
        // Without stored user details they are asked for first and no web payment starts.
        UserDetail.INSTANCE.clear();
        // The current session is cleared so that null afterwards shows the first tap started no
        // web payment.
        WebPaymentView.Companion.setCurrentSession(null);
        find(activity.getWindow().getDecorView(), ResourceIds.pay_by_web_button).performClick();
        assertEquals(null, WebPaymentView.Companion.getCurrentSession());
        UserDetail.INSTANCE.setUserData("ada@example.com", "Ada Lovelace");
        find(activity.getWindow().getDecorView(), ResourceIds.pay_by_web_button).performClick();
        // The second tap, with details stored, starts the payment page for a result.
        final ShadowActivity.IntentForResult tab = startedForResult(activity);
        final Uri page = tab.intent.getData();
        // The page lives on the loopback server under /freedompay/, and its last path segment is
        // the payment control id that comes back in the redirect.
        assertTrue(page.toString(), page.toString().startsWith(server.url() + "/freedompay/"));
        final HttpURLConnection shown = (HttpURLConnection) new URL(page.toString()).openConnection();
        assertEquals(200, shown.getResponseCode());
        Uri back = null;
        // Each POST's redirect is read from Location without following it: the first, with
        // freedomPayPays false, returns state declined; after it is set true, the second returns
        // success.
        for (String state : new String[]{"declined", "success"}) {
            final HttpURLConnection paid = (HttpURLConnection) new URL(page.toString()).openConnection();
            paid.setInstanceFollowRedirects(false);
            paid.setDoOutput(true);
            paid.getOutputStream().write("card=4242+4242+4242+4242".getBytes(StandardCharsets.UTF_8));
            back = Uri.parse(paid.getHeaderField("Location"));
            assertEquals(state, back.getQueryParameter("state"));
            ApiServer.freedomPayPays = true;
        }
        assertEquals(page.getLastPathSegment(), back.getQueryParameter("paymentControlId"));

        // The return URI arrives as a new intent, the page's own result comes back cancelled, and
        // a pause and resume lets the activity handle the return.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, back));
        shadowOf(activity).receiveResult(tab.intent, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        final List<String> urls = new ArrayList<>();
        // URLs are collected across polls until at least one has been opened, because each call
        // reports only what is new.
        await(() -> { urls.addAll(openedUrls(activity)); return !urls.isEmpty(); });
        assertEquals(Arrays.asList("test://payment_success"), urls);
        final JsonObject integration = server.orders().get(server.orders().size() - 1).getAsJsonObject("integration");
        // The placed order carries the same payment control id as the page path.
        assertEquals(page.getLastPathSegment(), integration.getAsJsonObject("parameters").get("paymentControlId").getAsString());
    }
}
