package cynelia.com.occasio.ui.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Blueprint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Interface objects and the layout they ask of their parents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterfaceObjectsTest {

    // Job 9: a view already in a parent keeps that parent's kind of params, updated in place.
    @Test
    public void blueprintUpdatesTheParentsParamsInPlace() {
        final FrameLayout.LayoutParams existing = new FrameLayout.LayoutParams(1, 1);

        final ViewGroup.LayoutParams applied = new Blueprint.Builder()
                .setLayoutWidth(10).setLayoutLeftMargin(4).setLayoutGravity(Gravity.END)
                .build().applyToLayoutParams(existing);

        assertSame(existing, applied);
        assertEquals(10, existing.width);
        assertEquals(1, existing.height);
        assertEquals(4, existing.leftMargin);
        assertEquals(Gravity.END, existing.gravity);
    }

    // Job 13: a ratio slot made before it is added keeps its weight in the stack it joins.
    @Test
    public void weightSurvivesBeingAddedToAStack() {
        final LinearLayout stack = new LinearLayout(RuntimeEnvironment.getApplication());
        final View slot = new View(RuntimeEnvironment.getApplication());

        slot.setLayoutParams(new Blueprint.Builder().setLayoutWidth(0).setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setLayoutWeight(2).build().applyToLayoutParams(slot.getLayoutParams()));
        stack.addView(slot);

        assertEquals(2f, ((LinearLayout.LayoutParams) slot.getLayoutParams()).weight, 0f);
    }
}
