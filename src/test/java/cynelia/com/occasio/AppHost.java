package cynelia.com.occasio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import com.google.firebase.provider.FirebaseInitProvider;

import cynelia.com.app.AppOccasioApplication;
import cynelia.com.occasio.actions.open_url.PendingOpenURLActivity;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.update_notifications.DependencySet;
import cynelia.com.occasio.view_context.ViewContextContainer;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;
import network.RequestInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * What the tests share: the API server replacement on loopback with every API call pointed at it, the
 * app's start as Android does it (the manifest's content providers, then MainActivity), builders of
 * Occasio.json's definitions and expressions, and ways to look at, tap and wait for the running app.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the API server replacement and points every API call at it. */
    public static ApiServer startApiServer(ApiServer.Options options) throws IOException {
        final ApiServer server = ApiServer.start(options);
        System.setProperty(RequestInterceptor.API_SERVER_PROPERTY, server.url());
        return server;
    }

    public static void stopApiServer(ApiServer server) {
        System.clearProperty(RequestInterceptor.API_SERVER_PROPERTY);
        server.close();
    }

    /** Starts the app as Android does: the manifest's content providers, then MainActivity, run until idle. */
    public static ActivityController<MainActivity> startApp() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "cynelia.com.app.firebaseinitprovider");
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The app on its own Occasio.json with the top-level keys of a JSON object put over it. */
    public abstract static class App extends AppOccasioApplication {
        private final String keys;

        protected App(String keys) {
            this.keys = keys;
        }

        @Override
        public String getOccasioJson() {
            try {
                final JSONObject json = new JSONObject(super.getOccasioJson());
                final JSONObject over = new JSONObject(keys);
                for (Iterator<String> keys = over.keys(); keys.hasNext(); ) {
                    final String key = keys.next();
                    json.put(key, over.get(key));
                }
                return json.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- Occasio.json's definitions and expressions ----

    /** The uuid every object definition carries, numbered by its id. */
    public static String uuid(int id) {
        return String.format("00000000-0000-4000-8000-%012d", id);
    }

    /** An object definition of a class with its id, uuid and properties, and its children if it has any. */
    public static JSONObject object(String className, int id, JSONObject properties, JSONObject... children) throws JSONException {
        final JSONObject json = new JSONObject().put("class", className).put("id", id).put("uuid", uuid(id)).put("properties", properties);
        return children.length == 0 ? json : json.put("children", new JSONArray(Arrays.asList(children)));
    }

    private static int nextId = 1000;

    /** Gives a definition and its children the id and uuid every object definition carries. */
    public static JSONObject withIds(JSONObject definition) throws JSONException {
        final int id = nextId++;
        definition.put("id", id).put("uuid", uuid(id));
        final JSONArray children = definition.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) withIds(children.getJSONObject(i));
        return definition;
    }

    public static JSONObject literal(String type, Object data) throws JSONException {
        return new JSONObject().put("node", "literal").put("type", type).put("data", data);
    }

    public static JSONObject variable(String name) throws JSONException {
        return new JSONObject().put("node", "variable").put("name", name);
    }

    public static JSONObject collection(JSONObject... members) throws JSONException {
        return new JSONObject().put("node", "collection_literal").put("members", new JSONArray(Arrays.asList(members)));
    }

    public static JSONObject function(String name, JSONObject... args) throws JSONException {
        return new JSONObject().put("node", "function").put("name", name).put("args", new JSONArray(Arrays.asList(args)));
    }

    public static JSONObject closure(String arg, JSONObject expression) throws JSONException {
        return new JSONObject().put("node", "closure").put("args", new JSONArray().put(arg)).put("expr", expression);
    }

    /** The value of an expression evaluated in no view context. */
    public static Type.Any value(JSONObject node) throws JSONException {
        return Node.Definition.Companion.from(node, false).construct(new ViewContextContainer.Immutable()).value(new DependencySet());
    }

    /** Writes a file of a media item (files/data/media/key) as an installed data bundle holds it. */
    public static File writeMedia(String key, String name, String text) throws IOException {
        final File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/media/" + key);
        if (!folder.mkdirs() && !folder.isDirectory()) throw new IOException("no folder " + folder);
        final File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    // ---- the running app ----

    /** Builds an object from its definition (ids given here) in the container and shows it in the interface. */
    public static View show(InterfaceFragment fragment, JSONObject definition, ViewContextContainer container) throws JSONException {
        final IObject object = ObjectDefinition.create(withIds(definition)).init(container, null).init(fragment);
        final View view = ((IOccasioCompatible) object).getAsAndroidView();
        ((ViewGroup) fragment.getView()).addView(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    public static View show(InterfaceFragment fragment, JSONObject definition) throws JSONException {
        return show(fragment, definition, new ViewContextContainer.Immutable());
    }

    /** Measures and lays out a view at the given size. */
    public static View layout(View root, int width, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        return root;
    }

    /** The first view of a kind in the tree, depth first. */
    public static <T extends View> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) return kind.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final T found = find(((ViewGroup) view).getChildAt(i), kind);
            if (found != null) return found;
        }
        return null;
    }

    /** Every view of a kind in the tree, depth first. */
    public static <T extends View> List<T> findAll(View view, Class<T> kind, List<T> found) {
        if (kind.isInstance(view)) found.add(kind.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findAll(((ViewGroup) view).getChildAt(i), kind, found);
        }
        return found;
    }

    /** The texts the activity shows, its screen laid out at 1080x1920. */
    public static List<String> texts(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().executePendingTransactions();
        final List<String> out = new ArrayList<>();
        collect(layout(activity.getWindow().getDecorView(), 1080, 1920), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || !view.isAttachedToWindow()) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Asserts that the activity shows a text, or that it does not. */
    public static void assertShows(MainActivity activity, String text, boolean shown) {
        final List<String> texts = texts(activity);
        assertEquals(texts.toString(), shown, texts.contains(text));
    }

    /** Taps the visible view of that text, or its nearest clickable ancestor, and runs the main looper. */
    public static void tap(MainActivity activity, String text) {
        final View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text + " in " + texts(activity), view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // the tappable view is the button itself or the nearest clickable ancestor
            View v = view;
            while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            return v != null ? v : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                final View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The URLs the app's url actions opened (through PendingOpenURLActivity), in order. */
    public static List<String> openedUrls(Activity activity) {
        final List<String> urls = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(PendingOpenURLActivity.class.getName())) {
                urls.add(intent.getStringExtra("url"));
            }
        }
        return urls;
    }

    /** Runs the main looper until the condition holds (answers come from other threads), for at most 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Runs a script in the app's JavaScript environment, in that scope. */
    public static Object run(String script, VariableScope scope) {
        return JavaScriptEnvironment.getInstance().run(script, scope, new Object[0]);
    }

    /** A script global's value, null when it is not set. */
    public static Object global(String name) {
        final Object value = ScriptableObject.getProperty(JavaScriptEnvironment.getInstance().getScope(), name);
        return value == Scriptable.NOT_FOUND ? null : value;
    }
}
