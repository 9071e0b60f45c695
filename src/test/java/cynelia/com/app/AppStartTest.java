package cynelia.com.app;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;
import com.google.firebase.provider.FirebaseInitProvider;

import cynelia.com.occasio.ui.MainActivity;
import network.RequestInterceptor;

/**
 * Starts the app as Android does (AppOccasioApplication from the manifest, then MainActivity), with its API
 * calls sent to the API server replacement on loopback, and checks that
 * the storyboard's initial interface from assets/Occasio.json is shown. It also serves as the README's start
 * command: it prints the view tree with its texts and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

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

    @Test
    public void showsTheInitialInterfaceOfOccasioJson() throws Exception {
        // The host's part: Android starts the manifest's content providers before the activity.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "cynelia.com.app.firebaseinitprovider");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        StringBuilder tree = new StringBuilder();
        print(root, 0, tree);
        System.out.println(tree);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(tree.toString(), tree.indexOf("\"Hello from Occasio\"") >= 0);
        assertTrue(tree.toString(), tree.indexOf("\"Continue\"") >= 0);
    }

    private static void print(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
        out.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1, out);
        }
    }
}
