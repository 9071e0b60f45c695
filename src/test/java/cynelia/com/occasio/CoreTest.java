package cynelia.com.occasio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import app.webpayment.WebPaymentView;
import com.google.firebase.provider.FirebaseInitProvider;
import cynelia.com.app.AppOccasioApplication;
import cynelia.com.occasio.actions.open_url.PendingOpenURLActivity;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;
import cynelia.com.occasio.javascript.action_bridges.WebAuthentication;
import cynelia.com.occasio.notification.schedule.ScheduledNotification;
import cynelia.com.occasio.notification.schedule.ScheduledNotificationPublisher;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.payments.providers.WebPaymentProvider;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment;
import cynelia.com.occasio.utils.LocationManager;
import modal.ModalFragmentRegistry;
import network.RequestInterceptor;
import scheduling.AlarmScheduling;

/**
 * The app core's jobs, run as the app runs them: the app starts on its own Occasio.json (built here),
 * buttons fire the storyboard's actions, links and notifications reach MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTest.App.class)
public class CoreTest {

    /** The app with this test's Occasio.json and Occasio.js. */
    public static class App extends AppOccasioApplication {
        @Override
        public String getOccasioJson() {
            try {
                return occasioJson();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String getOccasioJs() {
            return "var greeted = false; var dispatched = false; var openedUrl = null; var authUrl = null;\n"
                    + "function didOpenUrl(url) { openedUrl = String(url); return url; }\n"
                    + "function didOpenDeepLink() { return null; }\n"
                    + "function didRegisterPushNotificationToken() { return null; }\n"
                    + "function authSuccess(u) { authUrl = String(u); }\n"
                    + "function authError(e) { authUrl = 'error'; }\n";
        }
    }

    private static ApiServer server;

    @BeforeClass
    public static void startApiServer() throws Exception {
        server = ApiServer.start(new ApiServer.Options());
        System.setProperty(RequestInterceptor.API_SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopApiServer() {
        server.close();
    }

    @Before
    public void startHost() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "cynelia.com.app.firebaseinitprovider");
        ModalFragmentRegistry.INSTANCE.reset();
        // process-wide singletons made for an earlier test's application
        try {
            java.lang.reflect.Field alarms = AlarmScheduling.class.getDeclaredField("instance");
            alarms.setAccessible(true);
            alarms.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // Interface 1 (initial): buttons Open (modal to 2), Push (push 3), Link (url), Named (dispatch_named).
    // Interface 2: button Close (modal_pop). Interface 3: label only.
    private static String occasioJson() throws Exception {
        // interface 1 also holds template 7, whose button dispatches the template's event 1
        JSONObject home = screen(1, "Home", "Open", "Push", "Link", "Named");
        home.getJSONObject("view").getJSONArray("children").put(container(300, new JSONObject()
                .put("template", 7).put("id", 300).put("uuid", uuid(300)).put("properties", new JSONObject())));
        JSONObject json = new JSONObject()
                .put("configuration", new JSONObject())
                .put("properties", new JSONObject())
                .put("entities", new JSONObject())
                .put("collections", new JSONArray())
                .put("objects", new JSONArray())
                .put("context", new JSONObject())
                .put("templates", new JSONArray().put(new JSONObject().put("id", 7).put("properties", new JSONObject())
                        .put("view", new JSONObject().put("class", "button").put("id", 701).put("uuid", uuid(701))
                                .put("properties", new JSONObject().put("title", text("Event"))))))
                .put("interfaces", new JSONArray()
                        .put(home)
                        .put(screen(2, "Second", "Close"))
                        .put(screen(3, "Third")));
        JSONObject url = new JSONObject().put("node", "literal").put("type", "URL").put("data", "https://example.org/page");
        JSONArray homeActions = new JSONArray()
                .put(select(101, new JSONObject("{\"action\":\"modal\",\"target\":2}")))
                .put(select(102, new JSONObject("{\"action\":\"push\",\"target\":3}")))
                .put(select(103, new JSONObject().put("action", "url").put("properties", new JSONObject().put("url", url))))
                .put(select(104, new JSONObject("{\"action\":\"dispatch_named\",\"name\":\"greet\"}")))
                .put(select(701, new JSONObject("{\"action\":\"dispatch_event\",\"template_event\":1}")))
                .put(new JSONObject().put("object", 300).put("actions", new JSONArray().put(new JSONObject()
                        .put("template_event", 1).put("actions", new JSONArray().put(new JSONObject().put("action", "script")
                                .put("properties", new JSONObject().put("script", text("dispatched = true;"))))))));
        JSONArray second = new JSONArray().put(select(201, new JSONObject("{\"action\":\"modal_pop\"}")));
        json.put("storyboard", new JSONObject()
                .put("interfaces", new JSONArray()
                        .put(new JSONObject().put("id", 1).put("interface", 1).put("actions", homeActions))
                        .put(new JSONObject().put("id", 2).put("interface", 2).put("actions", second))
                        .put(new JSONObject().put("id", 3).put("interface", 3)))
                .put("initial", new JSONObject("{\"action\":\"modal\",\"target\":1}"))
                .put("named", new JSONObject()
                        .put("greet", new JSONObject("{\"actions\":[{\"action\":\"script\",\"properties\":{\"script\":"
                                + "{\"node\":\"literal\",\"type\":\"Text\",\"data\":\"greeted = true;\"}}}]}"))
                        .put("open_second", new JSONObject("{\"actions\":[{\"action\":\"modal\",\"target\":2}]}"))));
        return json.toString();
    }

    private static JSONObject screen(int id, String title, String... buttons) throws Exception {
        JSONArray children = new JSONArray().put(container(id * 10, new JSONObject()
                .put("class", "label").put("id", id * 100).put("uuid", uuid(id * 100))
                .put("properties", new JSONObject().put("text", text(title)))));
        for (int i = 0; i < buttons.length; i++) {
            int buttonId = id * 100 + i + 1;
            children.put(container(id * 10 + i + 1, new JSONObject()
                    .put("class", "button").put("id", buttonId).put("uuid", uuid(buttonId))
                    .put("properties", new JSONObject().put("title", text(buttons[i])))));
        }
        return new JSONObject().put("id", id)
                .put("properties", new JSONObject().put("navigation_bar_visible",
                        new JSONObject().put("node", "literal").put("type", "Boolean").put("data", false)))
                .put("view", new JSONObject().put("class", "vertical_layout_view").put("id", id * 1000)
                        .put("uuid", uuid(id * 1000)).put("properties", new JSONObject().put("scroll", "never"))
                        .put("children", children));
    }

    private static JSONObject container(int id, JSONObject child) throws Exception {
        return new JSONObject().put("class", "vertical_layout_container_view").put("id", 50000 + id)
                .put("uuid", uuid(50000 + id)).put("properties", new JSONObject())
                .put("children", new JSONArray().put(child));
    }

    private static JSONObject text(String text) throws Exception {
        return new JSONObject().put("node", "literal").put("type", "Text").put("data", text);
    }

    private static String uuid(int id) {
        return String.format("00000000-0000-4000-8000-%012d", id);
    }

    private static JSONObject select(int object, JSONObject action) throws Exception {
        return new JSONObject().put("object", object).put("actions", new JSONArray()
                .put(new JSONObject().put("event", "select").put("actions", new JSONArray().put(action))));
    }

    // ---- helpers ----

    private static MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = intent == null
                ? Robolectric.buildActivity(MainActivity.class) : Robolectric.buildActivity(MainActivity.class, intent);
        MainActivity activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static List<String> texts(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().executePendingTransactions();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || !view.isAttachedToWindow()) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void tap(MainActivity activity, String title) {
        View button = find(activity.getWindow().getDecorView(), title);
        assertNotNull("no button " + title + " in " + texts(activity), button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String title) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            // the tappable view is the button itself or the nearest clickable ancestor
            View v = view;
            while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            return v != null ? v : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Object js(String script) {
        return JavaScriptEnvironment.getInstance().run(script, null);
    }

    // ---- jobs ----

    @Test
    public void modalOpensAndClosesByModalPopAndByBack() {
        MainActivity activity = start(null);
        assertTrue(texts(activity).toString(), texts(activity).contains("Home"));

        tap(activity, "Open");
        assertTrue(texts(activity).toString(), texts(activity).contains("Second"));
        tap(activity, "Close");
        assertFalse(texts(activity).toString(), texts(activity).contains("Second"));

        tap(activity, "Open");
        assertTrue(texts(activity).toString(), texts(activity).contains("Second"));
        activity.onBackPressed();
        assertFalse(texts(activity).toString(), texts(activity).contains("Second"));
        assertFalse(activity.isFinishing());
        // with no modal and nothing pushed, back leaves the app
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushShowsTheTargetAndBackPopsIt() {
        MainActivity activity = start(null);
        tap(activity, "Push");
        assertTrue(texts(activity).toString(), texts(activity).contains("Third"));
        activity.onBackPressed();
        assertFalse(texts(activity).toString(), texts(activity).contains("Third"));
        assertTrue(texts(activity).toString(), texts(activity).contains("Home"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void urlActionGoesThroughPendingOpenUrlActivityAndItsHook() {
        MainActivity activity = start(null);
        tap(activity, "Link");
        Intent pending = shadowOf(activity).getNextStartedActivity();
        assertNotNull(pending);
        assertEquals(PendingOpenURLActivity.class.getName(), pending.getComponent().getClassName());
        assertEquals("https://example.org/page", pending.getStringExtra("url"));

        PendingOpenURLActivity opener = Robolectric.buildActivity(PendingOpenURLActivity.class, pending).create().get();
        assertEquals("https://example.org/page", js("openedUrl"));
        Intent view = shadowOf(opener).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/page"), view.getData());
        assertTrue(opener.isFinishing());
    }

    @Test
    public void dispatchNamedAndDispatchEventRunTheirActions() {
        MainActivity activity = start(null);
        js("greeted = false; dispatched = false");
        tap(activity, "Named");
        assertEquals(Boolean.TRUE, js("greeted"));
        // the template's button dispatches template event 1, whose action the interface gives
        tap(activity, "Event");
        assertEquals(Boolean.TRUE, js("dispatched"));
    }

    @Test
    public void deepLinksAreRouted() throws Exception {
        // /location overrides the device location, whatever the scheme
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://resort.example/location?override=1.5,2.5")));
        assertEquals(1.5, LocationManager.getInstance().getLocation().getLatitude(), 0);
        assertEquals(2.5, LocationManager.getInstance().getLocation().getLongitude(), 0);
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://resort.example/location?override=none")));
        assertEquals(null, LocationManager.getInstance().getLocation());

        // a payment scheme hands the link to the web payment in progress, which processes it on resume
        final Uri[] processed = new Uri[1];
        WebPaymentView.Companion.setCurrentSession(new WebPaymentView.WebPaymentSession(new PaymentControlFragment(),
                new WebPaymentProvider() {
                    @Override
                    public void processPayment(OrderInformation orderInfo, Uri uri, Bundle textItems, ConfirmationCallback callback) {
                        processed[0] = uri;
                    }

                    @Override
                    public void confirmPayment(OrderInformation orderInfo, ProviderCallback callback) {
                        throw new AssertionError("not confirming here");
                    }
                }, new OrderInformation(null, null, "order-1"), () -> kotlin.Unit.INSTANCE));
        Uri payment = Uri.parse("resortpaycallback://result?status=ok");
        start(new Intent(Intent.ACTION_VIEW, payment));
        assertEquals(payment, processed[0]);
        assertEquals(null, WebPaymentView.Companion.getCurrentSession());

        // the authorization scheme completes the web authentication in progress
        ScriptableObject scope = (ScriptableObject) JavaScriptEnvironment.getInstance().getScope();
        WebAuthentication.Companion.setCustomTabsListener(new WebAuthentication.ChromeCustomTabHandler(new VariableScope(),
                new JavaScriptFunction((Function) ScriptableObject.getProperty(scope, "authSuccess")),
                new JavaScriptFunction((Function) ScriptableObject.getProperty(scope, "authError"))));
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("resortauth://callback?code=42")));
        assertEquals("resortauth://callback?code=42", js("authUrl"));
        assertEquals(null, WebAuthentication.Companion.getCustomTabsListener());
    }

    @Test
    public void scheduledNotificationIsPublishedAndItsTapRouted() throws Exception {
        MainActivity first = start(null);
        Context context = first.getApplicationContext();
        ScheduledNotification scheduled = new ScheduledNotification(new JSONObject()
                .put("id", -1).put("title", "Show").put("body", "starts soon").put("action", "open_second")
                .put("name", "show").put("fireDate", System.currentTimeMillis() + 60000));
        AlarmScheduling.getInstance().schedule(scheduled);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new ScheduledNotificationPublisher().onReceive(context, fired);
        assertFalse(AlarmScheduling.getInstance().isScheduled(scheduled));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        MainActivity activity = start(tap);
        assertTrue(texts(activity).toString(), texts(activity).contains("Second"));
    }

    @Test
    public void permissionResultsAreBookkept() {
        MainActivity activity = start(null);
        SharedPreferences prefs = BaseOccasioApplication.getSharedPreferences();
        PermissionType location = PermissionType.LocationPermission;
        String[] asked = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // the first answer marks the permission asked; it stays requestable
        activity.onRequestPermissionsResult(501, asked, denied);
        assertTrue(prefs.getBoolean("Permission_" + location.getSharedPrefName() + "_Initial", false));
        assertTrue(location.canRequest());
        // a later denial with no rationale to show is "don't ask again"
        activity.onRequestPermissionsResult(501, asked, denied);
        assertFalse(location.canRequest());
    }
}
