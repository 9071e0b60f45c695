/*
 * Renders a caller's drawing block once into an offscreen image and later draws that image into
 * other draw scopes. drawIntoCache keeps the backing image and canvas when they are large enough
 * and of the requested config, and otherwise replaces both. It then points the shared draw scope
 * at that canvas, runs the block, and puts the scope's earlier parameters back. drawCachedImage
 * only draws what the last drawIntoCache left behind, so at least one drawIntoCache call must come
 * first.
 */
package app.graphics;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.IntSize;
import androidx.compose.ui.unit.LayoutDirection;

import render.CanvasFactory;
import render.ImageBuffer;
import render.ImageConfig;
import render.ImageFactory;
import render.RenderCanvas;

import kotlin.jvm.functions.Function1;

import drawing.DrawScopeDefaults;
import units.SizeConversions;
import checks.Preconditions;

public final class CachedDrawer {
    /**
     * One draw scope is reused for every cache pass; its parameters are swapped in and out around
     * each block rather than a new scope being built.
     */
    private final androidx.compose.ui.graphics.drawscope.a_2 canvasDrawScope = new androidx.compose.ui.graphics.drawscope.a_2();
    private Density density;
    private LayoutDirection layoutDirection = LayoutDirection.Ltr;
    private RenderCanvas canvas;
    private ImageBuffer image;
    /**
     * Last size passed to drawIntoCache, which can be smaller than the image; drawCachedImage
     * draws with this size.
     */
    private long size = IntSize.b.a();
    /**
     * Config of the current image, compared on each pass to decide whether the image must be
     * recreated.
     */
    private int bitmapConfig = ImageConfig.Companion.getDefault();

    /**
     * Runs after save and before the caller's block, so each pass first paints this rectangle over
     * the reused image with a fixed color and blend argument.
     */
    private final void drawBackground(DrawScope drawScope) {
        DrawScopeDefaults.drawRect(drawScope, Color.b.a(), 0L, 0L, 0.0f, null, null, androidx.compose.ui.graphics.c_2.a.a(), 62, null);
    }

    public final ImageBuffer getImage() {
        return image;
    }

    public final void drawIntoCache(int config, long size, Density density, LayoutDirection layoutDirection, Function1 block) {
        this.density = density;
        this.layoutDirection = layoutDirection;
        ImageBuffer targetImage = image;
        RenderCanvas targetCanvas = canvas;
        // Recreate the backing image when missing, too small or of another config
        if (targetImage == null || targetCanvas == null || IntSize.g(size) > targetImage.getWidth() || IntSize.f(size) > targetImage.getHeight() || !ImageConfig.areEqual(bitmapConfig, config)) {
            // Example: the image is 200 by 100, and the two size parts read by the IntSize calls
            // above are 150 and 120. Because 120 exceeds 100, a new 150 by 120 image is made. A
            // later request of 100 and 50 with the same config keeps that larger image.
            ImageBuffer newImage = ImageFactory.createDefault(IntSize.g(size), IntSize.f(size), config, false, null, 24, null);
            RenderCanvas newCanvas = CanvasFactory.create(newImage);
            image = newImage;
            canvas = newCanvas;
            bitmapConfig = config;
            targetImage = newImage;
            targetCanvas = newCanvas;
        }
        // Stored even when the image is reused, so a smaller later request is drawn at its own
        // size, not at the image's size.
        this.size = size;
        androidx.compose.ui.graphics.drawscope.a_2 drawScope = canvasDrawScope;
        long drawSize = SizeConversions.toSize(size);
        // Swap in the cache's draw parameters, draw, then put the previous ones back
        androidx.compose.ui.graphics.drawscope.a_2.a_3 previousParams = drawScope.A();
        Density previousDensity = previousParams.a();
        LayoutDirection previousLayoutDirection = previousParams.b();
        RenderCanvas previousCanvas = previousParams.c();
        long previousSize = previousParams.d();
        androidx.compose.ui.graphics.drawscope.a_2.a_3 params = drawScope.A();
        params.j(density);
        params.k(layoutDirection);
        params.i(targetCanvas);
        params.l(drawSize);
        // Save and restore bracket the background and the block, so canvas state the block changes
        // does not carry into the next pass on this reused canvas.
        targetCanvas.save();
        drawBackground(drawScope);
        block.invoke(drawScope);
        targetCanvas.restore();
        androidx.compose.ui.graphics.drawscope.a_2.a_3 restoredParams = drawScope.A();
        restoredParams.j(previousDensity);
        restoredParams.k(previousLayoutDirection);
        restoredParams.i(previousCanvas);
        restoredParams.l(previousSize);
        // Called only after all drawing into the image for this pass is done.
        targetImage.prepareToDraw();
    }

    public final void drawCachedImage(DrawScope drawScope, float alpha, ColorFilter colorFilter) {
        ImageBuffer cachedImage = image;
        // image stays null until drawIntoCache first runs, so calling this earlier reaches
        // Preconditions.fail.
        if (!(cachedImage != null)) {
            Preconditions.fail("drawCachedImage must be invoked first before attempting to draw the result into another destination");
        }
        // Passes this.size, the last requested size, together with the caller's alpha and color
        // filter.
        DrawScopeDefaults.drawImage(drawScope, cachedImage, 0L, this.size, 0L, 0L, alpha, null, colorFilter, 0, 0, 858, null);
    }
}
