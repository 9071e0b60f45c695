package cynelia.com.occasio;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Iterator;

import apiserver.ApiServer;
import com.google.firebase.provider.FirebaseInitProvider;

import cynelia.com.app.AppOccasioApplication;
import cynelia.com.occasio.ui.MainActivity;
import network.RequestInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the tests share: the API server replacement on loopback with every API call pointed at it, and the
 * app's start as Android does it (the manifest's content providers, then MainActivity).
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
}
