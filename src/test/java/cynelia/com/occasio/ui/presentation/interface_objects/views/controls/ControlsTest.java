/*
 * Robolectric tests that start the app's main activity before each test, build controls from JSON
 * definitions through AppHost.show into its interface fragment, drive them with clicks, typed
 * text, seek positions and dialog buttons, and then check the views built, the values the controls
 * publish as properties, and the intents they start. Property JSON is assembled with
 * AppHost.literal, and scriptValue reads a published value back for the assertions. After each
 * input the main looper is idled so that posted work has run before anything is checked. Each test
 * gets its own activity controller, which the teardown takes down again.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls;

import static cynelia.com.occasio.AppHost.find;
import static cynelia.com.occasio.AppHost.literal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.Calendar;

import com.sun.net.httpserver.HttpServer;

import cynelia.com.occasio.AppHost;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;

/**
 * The controls, built from their definitions as an interface builds them, inside the app's
 * running interface.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * Created anew in each setup; the teardown and the brightness test drive its lifecycle, and
     * the share tests read started activities from it.
     */
    private ActivityController<MainActivity> controller;
    private InterfaceFragment fragment;

    @Before
    public void startTheApp() throws Exception {
        // As in a fresh process, FileProvider holds no folders of an earlier test's application.
        final java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so access must be opened before the reflective read;
        // get(null) then returns the static map, which is cleared before the app starts and so
        // before any content Uri is handed out.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        controller = AppHost.startApp();
        // Every show call places its control in this fragment, so the assertion fails setup early
        // if the activity has none.
        fragment = controller.get().getInterfaceFragment();
        assertNotNull(fragment);
    }

    @After
    public void stopTheApp() {
        // Steps back through the lifecycle in order (pause, stop, destroy), so each test leaves no
        // running activity behind.
        controller.pause().stop().destroy();
    }

    /** Builds a control from its definition and shows it in the interface. */
    private View show(String json) throws Exception {
        return AppHost.show(fragment, new JSONObject(json));
    }

    private static IObjectProperties propertiesOf(View view) {
        // Only views that implement IObject carry properties; any other view makes this cast
        // throw.
        return ((IObject) view).getProperties();
    }

    private static Object scriptValue(View view, String name) {
        // Passes ConstantUpdatables.CONSTANT as the updatable and unwraps the current value;
        // callers cast it to the type that property holds: Text, Bool, Number or DateType.
        return propertiesOf(view).getProperty(name, ConstantUpdatables.CONSTANT).getValue();
    }

    /**
     * A 0 to 10 range in steps of 1 starting at 3; the input test relies on the starting 3 and on
     * the 7 it expects after sliding.
     */
    private static String slider() throws Exception {
        return "{\"minimum_value\":" + literal("Number", 0) + ",\"maximum_value\":" + literal("Number", 10)
                + ",\"increment_size\":" + literal("Number", 1) + ",\"initial_value\":" + literal("Number", 3) + "}";
    }

    /**
     * Shared by the class table and the web test, which both expect the view to load this URL.
     */
    private static String web() throws Exception {
        return "{\"type\":" + literal("Enum", "url") + ",\"url\":" + literal("URL", "https://example.org/") + "}";
    }

    // Every control class the table names builds its own view.
    @Test
    public void eachControlShows() throws Exception {
        // Each row gives a control class, its properties JSON and the fully qualified view class
        // that must appear somewhere in the tree the control shows.
        final String[][] controls = {
                {"label", "{\"text\":" + literal("Text", "Hello") + "}", "android.widget.TextView"},
                {"button", "{\"title\":" + literal("Text", "Go") + "}", "androidx.appcompat.widget.AppCompatButton"},
                {"image", "{}", "android.widget.ImageView"},
                {"text_field", "{\"placeholder\":" + literal("Text", "Name") + "}", "android.widget.EditText"},
                {"switch", "{}", "android.widget.Switch"},
                {"slider", slider(), "android.widget.SeekBar"},
                {"date_field", "{}", "android.widget.EditText"},
                {"web", web(), "android.webkit.WebView"},
                {"barcode", "{\"data\":" + literal("Text", "X") + "}", "android.widget.ImageView"},
                {"activity_indicator", "{}", "android.widget.ProgressBar"},
                {"camera_view", "{}", "me.dm7.barcodescanner.zxing.ZXingScannerView"},
        };
        for (String[] control : controls) {
            final View view = show("{\"class\":\"" + control[0] + "\",\"properties\":" + control[1] + "}");
            // asSubclass fails at once if a row names a class that is not a View, so a typo in the
            // table cannot pass silently.
            final Class<? extends View> expected = Class.forName(control[2]).asSubclass(View.class);
            // The control class is the assertion message, so a failing row names itself.
            assertNotNull(control[0], find(view, expected));
        }
        // The table checks only that the view exists; this line checks that the label's text
        // property actually reaches its TextView.
        assertEquals("Hello", find(show("{\"class\":\"label\",\"properties\":{\"text\":" + literal("Text", "Hello") + "}}"), TextView.class).getText().toString());
    }

    // A tap on the button runs its select action (here a share, which opens the chooser).
    @Test
    public void tappingTheButtonRunsItsAction() throws Exception {
        // The actions array binds the select event to a list of actions, here a single share with
        // text "hi".
        final View button = show("{\"class\":\"button\",\"properties\":{\"title\":" + literal("Text", "Share") + "},"
                + "\"actions\":[{\"event\":\"select\",\"actions\":[{\"action\":\"share\",\"properties\":{\"text\":" + literal("Text", "hi") + "}}]}]}");
        find(button, AppCompatButton.class).performClick();
        // The click's handling is posted, so the looper must run before an activity has been
        // started.
        ShadowLooper.idleMainLooper();
        final Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; the shared text is read from
        // that inner intent.
        assertEquals("hi", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    // Text and a link go out as one plain-text message.
    @Test
    public void sharingTextAndALinkSendsOnePlainTextMessage() throws Exception {
        final View button = show("{\"class\":\"button\",\"properties\":{},\"actions\":[{\"event\":\"select\",\"actions\":[{\"action\":\"share\","
                + "\"properties\":{\"text\":" + literal("Text", "hi") + ",\"url\":" + literal("URL", "https://example.org/") + "}}]}]}");
        find(button, AppCompatButton.class).performClick();
        ShadowLooper.idleMainLooper();
        final Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("hi\nhttps://example.org/", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Typing, toggling, sliding and choosing a segment change the control's variable.
    @Test
    public void inputChangesTheBoundValues() throws Exception {
        final View textField = show("{\"class\":\"text_field\",\"properties\":{}}");
        find(textField, EditText.class).setText("typed");
        ShadowLooper.idleMainLooper();
        // The field publishes its content under "Text"; setText alone, with no key events, is
        // enough to update it.
        assertEquals("typed", ((Text) scriptValue(textField, "Text")).getText());

        final View toggle = show("{\"class\":\"switch\",\"properties\":{}}");
        find(toggle, android.widget.Switch.class).performClick();
        ShadowLooper.idleMainLooper();
        // A switch starts off, so a single click must turn "On" to true.
        assertTrue(((Bool) scriptValue(toggle, "On")).getValue());

        final View slider = show("{\"class\":\"slider\",\"properties\":" + slider() + "}");
        assertEquals(3, ((Number) scriptValue(slider, "Value")).intValue());
        final SeekBar seekBar = find(slider, SeekBar.class);
        // Integer arithmetic takes 70 percent of the bar's maximum plus one unit, so the position
        // lies just past the 7 mark whatever scale the bar uses; if the maximum were 1000 it would
        // be 701. The range of 0 to 10 in steps of 1 must then publish 7.
        seekBar.setProgress(seekBar.getMax() * 7 / 10 + 1);
        ShadowLooper.idleMainLooper();
        assertEquals(7, ((Number) scriptValue(slider, "Value")).intValue());

        final View segments = show("{\"class\":\"segmented_control\",\"properties\":{},\"children\":["
                + "{\"class\":\"segmented_control_item\",\"properties\":{\"title\":" + literal("Text", "A") + "}},"
                + "{\"class\":\"segmented_control_item\",\"properties\":{\"title\":" + literal("Text", "B") + "}}]}");
        // The segmented control's first child is the row that holds one view per item, in
        // definition order.
        final ViewGroup row = (ViewGroup) find(segments, cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control.SegmentedControl.class).getChildAt(0);
        // Child 1 is the second item, "B", so the zero-based Index becomes 1.
        row.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((Number) scriptValue(segments, "Index")).intValue());
    }

    // The date field's picker offers today, which becomes the field's date.
    @Test
    public void datePickerTodaySetsTheDate() throws Exception {
        final View dateField = show("{\"class\":\"date_field\",\"properties\":{}}");
        // Clicking the field opens a DatePickerDialog instead of a keyboard, and the shadow
        // returns it as the latest dialog.
        find(dateField, EditText.class).performClick();
        final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The neutral button is the "today" choice; the date it sets must come back as the field's
        // Date and fill its text.
        picker.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        final DateType date = (DateType) scriptValue(dateField, "Date");
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), date.getDay());
        assertTrue(find(dateField, EditText.class).getText().length() > 0);
    }

    // The barcode's full brightness holds only while its screen is resumed.
    @Test
    public void barcodeBrightnessFollowsTheScreen() throws Exception {
        // max_brightness true asks the barcode's screen to raise the window brightness while it is
        // shown.
        show("{\"class\":\"barcode\",\"properties\":{\"data\":" + literal("Text", "X") + ",\"max_brightness\":" + literal("Boolean", true) + "}}");
        controller.pause();
        // -1 is the window's "no override" brightness, so pausing must give back the system's
        // brightness.
        assertEquals(-1f, controller.get().getWindow().getAttributes().screenBrightness, 0f);
        controller.resume();
        // Resuming must set the override back to 1, full brightness.
        assertEquals(1f, controller.get().getWindow().getAttributes().screenBrightness, 0f);
    }

    // The web view loads its URL and publishes the page it shows.
    @Test
    public void webViewLoadsItsUrl() throws Exception {
        final View web = show("{\"class\":\"web\",\"properties\":" + web() + "}");
        // The shadow WebView records the URL it was asked to load without fetching anything.
        assertEquals("https://example.org/", shadowOf(find(web, WebView.class)).getLastLoadedUrl());
        // CurrentUrl publishes the page shown, which right after loading is the URL given.
        assertEquals("https://example.org/", ((Text) scriptValue(web, "CurrentUrl")).getText());
    }

    // The activity indicator is a spinner that never shows progress.
    @Test
    public void activityIndicatorSpins() throws Exception {
        // Indeterminate means a spinning indicator with no progress value.
        assertTrue(find(show("{\"class\":\"activity_indicator\",\"properties\":{}}"), ProgressBar.class).isIndeterminate());
    }

    // A code the camera reads fires scan_code (here a share of the scan, which opens the chooser).
    @Test
    public void scannedCodeFiresScanCode() throws Exception {
        final View camera = show("{\"class\":\"camera_view\",\"properties\":{},"
                + "\"actions\":[{\"event\":\"scan_code\",\"actions\":[{\"action\":\"share\",\"properties\":{\"text\":" + literal("Text", "scanned") + "}}]}]}");
        ((me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler) camera).handleResult(
                new com.google.zxing.Result("T-1", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        // The result handler is called directly, as the scanner would call it; the looper then
        // runs the scan_code actions.
        ShadowLooper.idleMainLooper();
        final Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    // Sharing an image opens the share sheet with the image handed out as a content Uri, and its
    // share option sends that Uri to the chooser.
    @Test
    public void sharingAnImageOpensTheShareSheet() throws Exception {
        // A three-byte file inside the app's files folder; its file Uri is what the share action
        // receives.
        final java.io.File image = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        final View button = show("{\"class\":\"button\",\"properties\":{},\"actions\":[{\"event\":\"select\",\"actions\":[{\"action\":\"share\","
                + "\"properties\":{\"image\":" + literal("Image", android.net.Uri.fromFile(image).toString()) + "}}]}]}");
        find(button, AppCompatButton.class).performClick();
        ShadowLooper.idleMainLooper();

        final androidx.fragment.app.Fragment sheet = controller.get().getSupportFragmentManager()
                .findFragmentByTag("extended_share_options_fragment");
        assertNotNull(sheet);
        final android.net.Uri shared = sheet.requireArguments().getParcelable("image_uri");
        // The sheet must receive a content Uri, not the file Uri it was given.
        assertEquals("content", shared.getScheme());

        sheet.requireView().findViewById(cynelia.com.occasio.R.id.share_button).performClick();
        ShadowLooper.idleMainLooper();
        // This chooser is started from the activity, so it is read from the activity's shadow and
        // not the application's.
        final Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(shared, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // Sharing a video downloads it with a progress dialog, then hands the downloaded file to the
    // chooser as a content Uri.
    @Test
    public void sharingAVideoDownloadsItForTheChooser() throws Exception {
        // Port 0 lets the system choose a free port, which the video URL then reads from the
        // server address.
        final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/clip.mp4", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            // The declared length of 3 matches the three body bytes written next.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{4, 5, 6});
            exchange.close();
        });
        http.start();
        try {
            final View button = show("{\"class\":\"button\",\"properties\":{},\"actions\":[{\"event\":\"select\",\"actions\":[{\"action\":\"share\","
                    + "\"properties\":{\"video\":" + literal("URL", "http://127.0.0.1:" + http.getAddress().getPort() + "/clip.mp4") + "}}]}]}");
            find(button, AppCompatButton.class).performClick();
            ShadowLooper.idleMainLooper();
            controller.get().getSupportFragmentManager().findFragmentByTag("extended_share_options_fragment")
                    .requireView().findViewById(cynelia.com.occasio.R.id.share_button).performClick();
            // A one-element array lets the lambda store the intent it finds.
            final Intent[] chooser = new Intent[1];
            // The download runs off the main thread, so the test polls until the chooser has been
            // started.
            AppHost.await(() -> (chooser[0] = shadowOf(controller.get()).getNextStartedActivity()) != null);

            final android.net.Uri video = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", video.getScheme());
            // The downloaded file must sit under the cache folder's "videos" directory, named by
            // the Uri's last path segment, and hold the served bytes.
            org.junit.Assert.assertArrayEquals(new byte[]{4, 5, 6}, java.nio.file.Files.readAllBytes(
                    new java.io.File(controller.get().getCacheDir(), "videos/" + video.getLastPathSegment()).toPath()));
            // The progress dialog's determinate bar must read 100 once the download is done.
            assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog()
                    .findViewById(cynelia.com.occasio.ResourceIds.progress_dialog_determinate_progress_indicator)).getProgress());
        } finally {
            // A delay of 0 stops the server at once, on success and on failure alike.
            http.stop(0);
        }
    }
}
