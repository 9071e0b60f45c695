package cynelia.com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

import cynelia.com.occasio.AppHost;
import cynelia.com.occasio.ui.presentation.GlobalToolbar;

/**
 * Starts the app as Android does (AppOccasioApplication from the manifest, then MainActivity), with its API
 * calls sent to the API server replacement on loopback, and checks the storyboard's initial interface from
 * assets/Occasio.json. The first test also serves as the README's start command: it prints the view tree
 * with its texts and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private static ApiServer server;

    @BeforeClass
    public static void startApiServer() throws Exception {
        server = AppHost.startApiServer(new ApiServer.Options());
    }

    @AfterClass
    public static void stopApiServer() {
        AppHost.stopApiServer(server);
    }

    /** The started app's screen, laid out at 1080x1920. */
    private static View screen() {
        return AppHost.layout(AppHost.startApp().get().getWindow().getDecorView(), 1080, 1920);
    }

    @Test
    public void showsTheInitialInterfaceOfOccasioJson() throws Exception {
        final View root = screen();
        final String tree = print(root, 0, new StringBuilder()).toString();
        System.out.println(tree);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(tree, tree.contains("\"Hello from Occasio\"") && tree.contains("\"Continue\""));
    }

    // A storyboard template used twice shows each use's connection and slot content, in order.
    @Test
    public void templateUsesShowTheirConnectionsAndSlots() {
        final String tree = print(screen(), 0, new StringBuilder()).toString();

        assertTrue(tree, tree.matches("(?s).*\"First template\".*\"Slot one\".*\"Second template\".*\"Slot two\".*"));
    }

    // The interface's toolbar button becomes a menu item of the screen's toolbar.
    @Test
    public void interfaceButtonIsAToolbarMenuItem() {
        final GlobalToolbar toolbar = AppHost.find(screen(), GlobalToolbar.class);

        assertEquals(1, toolbar.getMenu().size());
        assertEquals("Edit", toolbar.getMenu().getItem(0).getTitle().toString());
    }

    private static StringBuilder print(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
        out.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), depth + 1, out);
        }
        return out;
    }
}
