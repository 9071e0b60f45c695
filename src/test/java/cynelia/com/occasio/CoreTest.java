/*
 * Starts the real app under Robolectric on a storyboard built in code, with the API server
 * replacement on loopback for the whole class. Each test drives the app through taps, back
 * presses, delivered intents and script calls. The test application supplies both the Occasio.json
 * and a script whose globals record what the hooks and actions did, and tests read those globals
 * back through js. Before each test, the modal registry is reset and the alarm scheduling
 * singleton is cleared. Objects get numeric ids derived from their interface's id, and the
 * storyboard's actions refer to those ids.
 */
package cynelia.com.occasio;

import static cynelia.com.occasio.AppHost.assertShows;
import static cynelia.com.occasio.AppHost.collection;
import static cynelia.com.occasio.AppHost.find;
import static cynelia.com.occasio.AppHost.literal;
import static cynelia.com.occasio.AppHost.object;
import static cynelia.com.occasio.AppHost.tap;
import static cynelia.com.occasio.AppHost.uuid;
import static cynelia.com.occasio.AppHost.variable;
import static cynelia.com.occasio.AppHost.writeMedia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import app.webpayment.WebPaymentView;
import cynelia.com.app.AppOccasioApplication;
import cynelia.com.occasio.actions.open_url.PendingOpenURLActivity;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;
import cynelia.com.occasio.javascript.action_bridges.WebAuthentication;
import cynelia.com.occasio.notification.schedule.ScheduledNotificationPublisher;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.payments.providers.WebPaymentProvider;
import cynelia.com.occasio.ui.InterfaceView;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.presentation.GlobalToolbar;
import cynelia.com.occasio.ui.presentation.widgets.ConfigurableRecyclerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment;
import cynelia.com.occasio.utils.LocationManager;
import modal.ModalFragmentRegistry;
import scheduling.AlarmScheduling;

/**
 * What the app core does, run as the app runs it: the app starts on its own Occasio.json (built here),
 * buttons fire the storyboard's actions, links and notifications reach MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTest.App.class)
public class CoreTest {

    /** The app with this test's Occasio.json and Occasio.js. */
    public static class App extends AppOccasioApplication {
        /**
         * Writes a 4 x 4 PNG into the cache on each call and passes its file URI as the theme's
         * interface background image. Any failure becomes an unchecked exception because the
         * overridden method declares none.
         */
        @Override
        public String getOccasioJson() {
            try {
                // the interface background image, a PNG in the app's cache
                File background = new File(getCacheDir(), "background.png");
                try (FileOutputStream out = new FileOutputStream(background)) {
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return occasioJson(Uri.fromFile(background).toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String getOccasioJs() {
            // Every global starts false or null, so a true or non-null value shows that something
            // ran. didOpenUrl records the url and returns it unchanged, the auth handlers write
            // the url or 'error' to authUrl, and the other hooks return null.
            return "var greeted = false; var dispatched = false; var openedUrl = null; var authUrl = null; var caught = null;\n"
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
        server = AppHost.startApiServer(new ApiServer.Options());
    }

    @AfterClass
    public static void stopApiServer() {
        AppHost.stopApiServer(server);
    }

    @Before
    public void startHost() {
        // The modal registry and AlarmScheduling's static instance would otherwise carry over from
        // an earlier test.
        ModalFragmentRegistry.INSTANCE.reset();
        // process-wide singletons made for an earlier test's application
        try {
            // Reads the private static field by name through reflection, so renaming it fails
            // every test here with an AssertionError. Setting it to null lets the next access
            // build the scheduler for this test's application.
            java.lang.reflect.Field alarms = AlarmScheduling.class.getDeclaredField("instance");
            alarms.setAccessible(true);
            alarms.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // Interface 1 (initial): buttons Open (modal to 2), Push (push 3), Link (url), Named (dispatch_named),
    // Tabs (modal to tab group 5 of interfaces 8 and 9), Remind and Bridges (scripts), Grid (push 4).
    // Interface 2: button Close (modal_pop). Interface 3: a navigation bar with a share control.
    // Interface 4: an auto-scrolling grid of two items a page.
    private static String occasioJson(String backgroundImage) throws Exception {
        // interface 1 also holds template 7, whose button dispatches the template's event 1
        JSONObject home = screen(1, "Home", "Open", "Push", "Link", "Named", "Tabs", "Remind", "Bridges", "Grid");
        // Interface 1 also gets container 50300 holding template 7's use with id 300. Object 300's
        // template event 1 is then given a script that sets dispatched.
        home.getJSONObject("view").getJSONArray("children").put(container(300, new JSONObject()
                .put("template", 7).put("id", 300).put("uuid", uuid(300)).put("properties", new JSONObject())));
        // Interface 3 gets a share interface button as its control. Its navigation bar is made
        // visible and titled Third, overriding the hidden bar that screen gives.
        JSONObject third = screen(3, "Third").put("controls", new JSONArray().put(
                object("interface_button", 310, new JSONObject().put("class", "share"))));
        third.getJSONObject("properties").put("title", text("Third")).put("navigation_bar_visible", literal("Boolean", true));
        // Theme colours are ARGB hex strings, so ff112233 is the opaque 0xff112233 that the tab
        // test reads back. tab_bar_font names the media key under which that test writes a font.
        JSONObject json = new JSONObject()
                .put("configuration", new JSONObject())
                .put("properties", new JSONObject().put("tab_bar_color", "ff112233")
                        .put("tab_bar_selected_title_color", "ffff8800").put("tab_bar_unselected_title_color", "ffcccccc")
                        .put("tab_bar_font", "tabfont").put("interface_background_image", backgroundImage))
                .put("entities", new JSONObject())
                .put("collections", new JSONArray())
                .put("objects", new JSONArray())
                .put("context", new JSONObject())
                .put("templates", new JSONArray().put(new JSONObject().put("id", 7).put("properties", new JSONObject())
                        .put("view", object("button", 701, new JSONObject().put("title", text("Event"))))))
                .put("interfaces", new JSONArray()
                        .put(home)
                        .put(screen(2, "Second", "Close"))
                        .put(third)
                        .put(grid())
                        .put(screen(8, "Alpha content").put("properties", new JSONObject().put("title", text("Alpha"))))
                        .put(screen(9, "Beta content").put("properties", new JSONObject().put("title", text("Beta")))));
        // The Link button's url, a URL literal that the url action reads through its property.
        JSONObject url = literal("URL", "https://example.org/page");
        // Each select entry ties the select event of one object id to one action. Buttons 101 to
        // 108 are Open through Grid in the order passed to screen, and 701 is the template's
        // button. Remind (106) schedules a notification 60 s ahead with the named action
        // open_second. Bridges (107) calls five bridges wrongly and collects, in order, the name
        // of each call that throws. The last entry gives template use 300 the actions for its
        // event 1.
        JSONArray homeActions = new JSONArray()
                .put(select(101, new JSONObject("{\"action\":\"modal\",\"target\":2}")))
                .put(select(102, new JSONObject("{\"action\":\"push\",\"target\":3}")))
                .put(select(103, new JSONObject().put("action", "url").put("properties", new JSONObject().put("url", url))))
                .put(select(104, new JSONObject("{\"action\":\"dispatch_named\",\"name\":\"greet\"}")))
                .put(select(105, new JSONObject("{\"action\":\"modal\",\"target\":5}")))
                .put(select(106, script("bridge('notification', {action: 'schedule', name: 'show', id: 7, title: 'Show',"
                        + " body: 'starts soon', named_action: 'open_second', fireDate: new Date(Date.now() + 60000)});")))
                .put(select(107, script("caught = [];"
                        + "[['locale', {action: 'nope'}], ['web_authentication', {successHandler: function () {}}],"
                        + " ['map_zoom', {view: null}], ['global_player', {action: 'nope'}], ['no_such_bridge']].forEach(function (call) {"
                        + " try { bridge(call[0], call[1]); } catch (e) { caught.push(call[0]); } });"
                        + "caught = caught.join(',');")))
                .put(select(108, new JSONObject("{\"action\":\"push\",\"target\":4}")))
                .put(select(701, new JSONObject("{\"action\":\"dispatch_event\",\"template_event\":1}")))
                .put(new JSONObject().put("object", 300).put("actions", new JSONArray().put(new JSONObject()
                        .put("template_event", 1).put("actions", new JSONArray().put(script("dispatched = true;"))))));
        // Interface 2's Close button, object 201, pops the modal.
        JSONArray second = new JSONArray().put(select(201, new JSONObject("{\"action\":\"modal_pop\"}")));
        // Storyboard entries 1 to 4, 8 and 9 each show the interface of the same id. Entry 5 is a
        // tab group whose two tab relations point to entries 8 and 9. The initial action opens
        // entry 1 as a modal. The named actions greet and open_second are reached from the Named
        // button and from the notification's tap.
        json.put("storyboard", new JSONObject()
                .put("interfaces", new JSONArray()
                        .put(new JSONObject().put("id", 1).put("interface", 1).put("actions", homeActions))
                        .put(new JSONObject().put("id", 2).put("interface", 2).put("actions", second))
                        .put(new JSONObject().put("id", 3).put("interface", 3))
                        .put(new JSONObject().put("id", 4).put("interface", 4))
                        .put(new JSONObject().put("id", 5).put("class", "tab_group").put("relations", new JSONArray()
                                .put(new JSONObject().put("type", "tab").put("target", 8))
                                .put(new JSONObject().put("type", "tab").put("target", 9))))
                        .put(new JSONObject().put("id", 8).put("interface", 8))
                        .put(new JSONObject().put("id", 9).put("interface", 9)))
                .put("initial", new JSONObject("{\"action\":\"modal\",\"target\":1}"))
                .put("named", new JSONObject()
                        .put("greet", new JSONObject().put("actions", new JSONArray().put(script("greeted = true;"))))
                        .put("open_second", new JSONObject("{\"actions\":[{\"action\":\"modal\",\"target\":2}]}"))));
        return json.toString();
    }

    /**
     * Ids come from the interface id: the root view is id*1000, the label is id*100, and button i
     * is id*100+i+1. Each sits in container id*10+i+1, whose own id is 50000 higher. For example,
     * interface 1's Link, its third button, is object 103 in container 50013. The navigation bar
     * starts hidden.
     */
    private static JSONObject screen(int id, String title, String... buttons) throws Exception {
        JSONArray children = new JSONArray().put(container(id * 10, object("label", id * 100, new JSONObject().put("text", text(title)))));
        for (int i = 0; i < buttons.length; i++) {
            children.put(container(id * 10 + i + 1, object("button", id * 100 + i + 1, new JSONObject().put("title", text(buttons[i])))));
        }
        return new JSONObject().put("id", id)
                .put("properties", new JSONObject().put("navigation_bar_visible", literal("Boolean", false)))
                .put("view", object("vertical_layout_view", id * 1000, new JSONObject().put("scroll", "never")).put("children", children));
    }

    // Five items (the last page short) in a horizontal grid of one column, two rows a page with 8 dp row gaps and outer
    // gaps, scrolling itself every second.
    private static JSONObject grid() throws Exception {
        // The cell is repeated once for each member of the collection literal, binding it to the
        // variable item that its label shows, which gives five cells, Item 1 to Item 5.
        JSONObject cell = object("collection_view_cell", 402, new JSONObject(),
                object("label", 401, new JSONObject().put("text", variable("item"))))
                .put("replicable", new JSONObject().put("variable", "item")
                        .put("collection", collection(text("Item 1"), text("Item 2"), text("Item 3"), text("Item 4"),
                                text("Item 5"))));
        // One column and two rows a page, with 8 dp gaps between rows and at the outer edges and
        // no column gaps. The grid scrolls a single page at a time, and autoscroll is enabled with
        // a duration and delay of 1. Five items at two a page make three pages, and the last holds
        // only Item 5.
        JSONObject grid = new JSONObject("{\"column_direction\":\"horizontal\",\"column_size_priority\":\"count\","
                + "\"column_size_mode\":\"fill\",\"column_count_mode\":\"fixed\",\"column_count\":1,\"column_gap_mode\":\"fixed\","
                + "\"column_gap_size\":0,\"column_outer_gaps\":true,\"row_outer_gaps\":true,\"row_size_mode\":\"page\","
                + "\"row_count\":2,\"row_gap_mode\":\"fixed\",\"row_gap_size\":8,\"scroll_mode\":\"single_page\","
                + "\"page_indicator_style\":\"none\",\"autoscroll_enabled\":true,\"autoscroll_duration\":1,"
                + "\"autoscroll_delay\":1,\"height_mode\":\"fixed\",\"absolute_height\":100}");
        JSONObject screen = screen(4, "Grid");
        screen.getJSONObject("view").getJSONArray("children").put(container(400,
                object("collection_view", 404, grid, object("collection_view_group", 403, new JSONObject(), cell))));
        return screen;
    }

    /**
     * A script action whose script is a Text literal.
     */
    private static JSONObject script(String script) throws Exception {
        return new JSONObject().put("action", "script").put("properties", new JSONObject().put("script", text(script)));
    }

    /**
     * The container's id is the given number plus 50000, which keeps container ids apart from the
     * ids of the objects inside them.
     */
    private static JSONObject container(int id, JSONObject child) throws Exception {
        return object("vertical_layout_container_view", 50000 + id, new JSONObject(), child);
    }

    private static JSONObject text(String text) throws Exception {
        return literal("Text", text);
    }

    /**
     * Gives an object a single select event with a single action.
     */
    private static JSONObject select(int object, JSONObject action) throws Exception {
        return new JSONObject().put("object", object).put("actions", new JSONArray()
                .put(new JSONObject().put("event", "select").put("actions", new JSONArray().put(action))));
    }

    // ---- helpers ----

    private static MainActivity start() {
        // AppHost.startApp idles the main looper before this returns, so the initial modal is
        // already shown.
        return AppHost.startApp().get();
    }

    /**
     * A link or a notification's tap reaching the running MainActivity as Android hands it on (singleTask): the
     * activity is paused (the browser or the notification shade in front), gets the intent and resumes.
     */
    private static void deliver(ActivityController<MainActivity> app, Intent intent) {
        // Pause, newIntent and resume run in the order Android uses for a singleTask activity.
        // Idling afterwards lets the work the intent posts run before the test asserts.
        app.pause().newIntent(intent).resume();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the image loader's threads finish and their results reach the main thread. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 10 ms sleep and an idle, about 200 ms in all, let posts from the
        // loader's threads land.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Runs with no variable scope, reading and writing the globals that getOccasioJs declares.
     */
    private static Object js(String script) {
        return AppHost.run(script, null);
    }

    // ---- tests ----

    @Test
    public void modalOpensAndClosesByModalPopAndByBack() {
        MainActivity activity = start();
        // The initial action has opened interface 1 as a modal.
        assertShows(activity, "Home", true);

        tap(activity, "Open");
        assertShows(activity, "Second", true);
        tap(activity, "Close");
        assertShows(activity, "Second", false);

        tap(activity, "Open");
        assertShows(activity, "Second", true);
        // Back closes an open modal just as modal_pop does, and the activity keeps running.
        activity.onBackPressed();
        assertShows(activity, "Second", false);
        assertFalse(activity.isFinishing());
        // with no modal and nothing pushed, back leaves the app
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushShowsTheTargetAndBackPopsIt() {
        MainActivity activity = start();
        tap(activity, "Push");
        assertShows(activity, "Third", true);
        // Back pops the pushed interface first, so the activity does not finish.
        activity.onBackPressed();
        assertShows(activity, "Third", false);
        assertShows(activity, "Home", true);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void urlActionGoesThroughPendingOpenUrlActivityAndItsHook() {
        MainActivity activity = start();
        tap(activity, "Link");
        // The url action starts PendingOpenURLActivity rather than a viewer. The started intent
        // carries the url and the error title taken from the app's strings.
        Intent pending = shadowOf(activity).getNextStartedActivity();
        assertNotNull(pending);
        assertEquals(PendingOpenURLActivity.class.getName(), pending.getComponent().getClassName());
        assertEquals("https://example.org/page", pending.getStringExtra("url"));
        assertEquals(activity.getString(R.string.native_actions_openUrl_errorDialog_title), pending.getStringExtra("errorTitle"));

        // Creating the opener calls didOpenUrl, which writes openedUrl. The opener then starts
        // ACTION_VIEW on the url that the hook returned and finishes.
        PendingOpenURLActivity opener = Robolectric.buildActivity(PendingOpenURLActivity.class, pending).create().get();
        assertEquals("https://example.org/page", js("openedUrl"));
        Intent view = shadowOf(opener).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/page"), view.getData());
        assertTrue(opener.isFinishing());

        // a url that no app opens shows the error dialog, which the activity waits for
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric rejects starting an activity that nothing resolves.
        // The ACTION_VIEW therefore fails, and the opener shows the dialog with the intent's error
        // texts and stays open for it.
        PendingOpenURLActivity failing = Robolectric.buildActivity(PendingOpenURLActivity.class, pending).create().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Can't open link", shadowOf(dialog).getTitle().toString());
        assertEquals("No app on this device can open this link.", shadowOf(dialog).getMessage().toString());
        assertFalse(failing.isFinishing());
    }

    @Test
    public void dispatchNamedAndDispatchEventRunTheirActions() {
        MainActivity activity = start();
        // Resets both flags so the assertions below only see what these two taps do.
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
        ActivityController<MainActivity> app = AppHost.startApp();
        // The host is not checked, so a link with https and this path is handled the same as one
        // with the app's own scheme.
        deliver(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://resort.example/location?override=1.5,2.5")));
        assertEquals(1.5, LocationManager.getInstance().getLocation().getLatitude(), 0);
        assertEquals(2.5, LocationManager.getInstance().getLocation().getLongitude(), 0);
        // values that are not numbers leave it as it is
        deliver(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://resort.example/location?override=north,east")));
        assertEquals(1.5, LocationManager.getInstance().getLocation().getLatitude(), 0);
        // override=none leaves no location at all, not the last overridden one.
        deliver(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://resort.example/location?override=none")));
        assertEquals(null, LocationManager.getInstance().getLocation());

        // a payment scheme hands the link to the web payment in progress, which processes it on resume
        final Uri[] processed = new Uri[1];
        // The session's provider only records the uri it is asked to process. confirmPayment
        // throws, so a confirm call on this path would fail the test.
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
        deliver(app, new Intent(Intent.ACTION_VIEW, payment));
        assertEquals(payment, processed[0]);
        // Handing the link to the session also clears the current session.
        assertEquals(null, WebPaymentView.Companion.getCurrentSession());

        // the authorization scheme completes the web authentication in progress
        ScriptableObject scope = (ScriptableObject) JavaScriptEnvironment.getInstance().getScope();
        // The handler's success and error callbacks wrap the script's authSuccess and authError
        // functions, both of which write authUrl.
        WebAuthentication.Companion.setCustomTabsListener(new WebAuthentication.ChromeCustomTabHandler(new VariableScope(),
                new JavaScriptFunction((Function) ScriptableObject.getProperty(scope, "authSuccess")),
                new JavaScriptFunction((Function) ScriptableObject.getProperty(scope, "authError"))));
        deliver(app, new Intent(Intent.ACTION_VIEW, Uri.parse("resortauth://callback?code=42")));
        assertEquals("resortauth://callback?code=42", js("authUrl"));
        // Completing the authentication also clears the listener.
        assertEquals(null, WebAuthentication.Companion.getCustomTabsListener());
    }

    @Test
    public void scriptScheduledNotificationIsPublishedAndItsTapRunsTheScriptsNamedAction() throws Exception {
        ActivityController<MainActivity> app = AppHost.startApp();
        MainActivity first = app.get();
        Context context = first.getApplicationContext();
        // the script's notification bridge schedules it with the named action "open_second"
        tap(first, "Remind");

        // The alarm the script scheduled is read from the shadow, and its saved intent is sent to
        // the publisher directly, as the alarm would send it.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new ScheduledNotificationPublisher().onReceive(context, fired);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The shown notification's content intent is delivered to the running activity as a tap
        // would deliver it. Its named action opens interface 2 as a modal.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        deliver(app, tap);
        assertShows(first, "Second", true);
    }

    @Test
    public void permissionResultsAreBookkept() {
        MainActivity activity = start();
        // Permission results are kept in the app's shared preferences, under a key built from the
        // permission's shared-preferences name.
        SharedPreferences prefs = BaseOccasioApplication.getSharedPreferences();
        PermissionType location = PermissionType.LocationPermission;
        String[] asked = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
        // Both location permissions are denied, with request code 501 in both calls.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // the first answer marks the permission asked; it stays requestable
        activity.onRequestPermissionsResult(501, asked, denied);
        assertTrue(prefs.getBoolean("Permission_" + location.getSharedPrefName() + "_Initial", false));
        assertTrue(location.canRequest());
        // a later denial with no rationale to show is "don't ask again"
        activity.onRequestPermissionsResult(501, asked, denied);
        assertFalse(location.canRequest());
    }

    @Test
    public void tabGroupShowsItsTabsTitledStyledAndSwitching() throws Exception {
        MainActivity activity = start();
        // the theme's tab bar font, a font item of the installed data bundle
        writeMedia("tabfont", "manifest.json", "{\"file\":\"tab.ttf\"}");
        writeMedia("tabfont", "tab.ttf", "font");
        // The theme is read after the font files are written, and the test expects it to hold
        // their typeface.
        InterfaceTheme theme = BaseOccasioApplication.getGlobalProperties();

        tap(activity, "Tabs");
        BottomNavigationView tabs = find(activity.getWindow().getDecorView(), BottomNavigationView.class);
        assertEquals("Alpha", tabs.getMenu().getItem(0).getTitle().toString());
        assertEquals("Beta", tabs.getMenu().getItem(1).getTitle().toString());
        // tab_bar_color ff112233 becomes the background colour, and tab_bar_selected_title_color
        // ff ff8800 is the text colour in the checked state.
        assertEquals(0xff112233, ((ColorDrawable) tabs.getBackground()).getColor());
        assertEquals(0xffff8800, tabs.getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0));
        TextView label = find(tabs, TextView.class);
        assertNotNull(theme.getTabBarFont());
        // assertSame requires the very Typeface instance the theme holds, not an equal one.
        assertSame(theme.getTabBarFont(), label.getTypeface());
        assertShows(activity, "Alpha content", true);

        // Selecting item 1 shows the Beta tab's interface and removes Alpha's content from the
        // visible texts.
        tabs.setSelectedItemId(1);
        ShadowLooper.idleMainLooper();
        assertShows(activity, "Beta content", true);
        assertShows(activity, "Alpha content", false);
    }

    @Test
    public void interfaceShowsTheThemesBackgroundImage() throws Exception {
        MainActivity activity = start();
        // The background image is loaded off the main thread, so the test settles before reading
        // the view's drawable.
        settle();
        InterfaceView view = find(activity.getWindow().getDecorView(), InterfaceView.class);
        assertTrue(String.valueOf(view.getBackground()), view.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void toolbarShareIconAndTitleReadOnTheDefaultBar() {
        MainActivity activity = start();
        tap(activity, "Push");
        GlobalToolbar toolbar = find(activity.getWindow().getDecorView(), GlobalToolbar.class);
        assertNotNull("share icon", toolbar.getMenu().getItem(0).getIcon());
        // The bar's colour, against which the share icon's tint and the title's colour are
        // measured.
        int bar = ((ColorDrawable) toolbar.getBackground()).getColor();
        // the icon takes the theme's accessory tint (white when unset), the title its colour
        int icon = BaseOccasioApplication.getGlobalProperties().getNavigationBarAccessoryColor();
        // The first TextView inside the toolbar is taken as its title.
        int title = find(toolbar, TextView.class).getCurrentTextColor();
        // 4.5:1 is the WCAG AA contrast minimum for normal text, and both the icon tint and the
        // title colour must reach it against the bar.
        assertTrue(ColorUtils.calculateContrast(icon, bar) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(title, bar) >= 4.5);
    }

    @Test
    public void failingBridgesGiveScriptErrorsTheScriptCatches() {
        MainActivity activity = start();
        tap(activity, "Bridges");
        // Each of the five calls threw, in the order listed, and the script caught every one, so
        // the activity keeps showing Home.
        assertEquals("locale,web_authentication,map_zoom,global_player,no_such_bridge", js("caught"));
        assertFalse(activity.isFinishing());
        assertShows(activity, "Home", true);
    }

    @Test
    public void autoScrollingGridOfTwoItemsAPageWithGapsStepsThroughItsPagesAndWraps() {
        MainActivity activity = start();
        tap(activity, "Grid");
        ConfigurableRecyclerView grid = find(activity.getWindow().getDecorView(), ConfigurableRecyclerView.class);
        LinearLayoutManager layout = (LinearLayoutManager) grid.getLayoutManager();
        // The grid starts on its first page with item 0 fully visible.
        assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());
        // A half-second idle first moves the clock off the step boundaries, so each following
        // one-second idle lands one page further on.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        for (int page : new int[] {1, 2, 0}) {
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            // Page p ends at item 2p+1, capped at 4, the last index. Pages 1, 2 and 0 end at items
            // 3, 4 and 1, so the third step wraps back to the start.
            assertEquals(Math.min(2 * page + 1, 4), layout.findLastCompletelyVisibleItemPosition());
        }
    }
}
