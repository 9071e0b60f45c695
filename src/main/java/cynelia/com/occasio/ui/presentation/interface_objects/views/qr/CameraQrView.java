/*
 * Full-frame camera QR scanner. It sends each decoded text to the "scan_code" action under the
 * parameter "Code". At construction it asks for camera permission and registers for the fragment's
 * view callbacks. onResume sets this view as the result handler and starts the camera 100 ms
 * later, while onPause cancels a start that is still pending and stops the camera. After each
 * result the preview resumes one second later, and the blank finder makes the whole view the scan
 * area.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.qr;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.ViewCallbacks;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.ZXingScannerView;

import com.google.zxing.Result;

import java.util.HashMap;

import me.dm7.barcodescanner.core.IViewFinder;

public class CameraQrView extends ZXingScannerView implements IOccasioCompatible, me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler, ViewCallbacks.ViewCallback {

    private static final String TAG = "CameraQrView";

    private String mLastDetectQrText;

    private final Handler mStartHandler = new Handler();
    /**
     * Kept as a single Runnable so onPause can remove the exact instance that onResume posted.
     */
    private final Runnable mStartCamera = this::startCamera;

    CameraQrView(Parent parent, CameraQrViewProperties properties) {
        super(parent, properties);

        // The camera permission request uses request code 400.
        getMainActivity().requestPermission(Manifest.permission.CAMERA, 400);
        parent.getInterfaceFragment().addViewCallback(this);
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return new BlankViewFinder(context);
    }

    @Override
    public void handleResult(Result result) {
        this.mLastDetectQrText = result.getText();
        Log.v(TAG, "qrCodeFound: " + mLastDetectQrText);
        final HashMap<String, Type.Any> parameters = new HashMap<>();
        parameters.put("Code", new Text(mLastDetectQrText));
        getProperties().performAction(this, "scan_code", parameters, null);

        // Resume scanning after a short delay
        final Handler handler = new Handler();
        // The preview resumes after 1000 ms, so a code held in front of the camera fires the
        // action at most about once per second plus detection time.
        handler.postDelayed(() -> resumeCameraPreview(CameraQrView.this), 1000);
    }

    private final static class BlankViewFinder extends View implements IViewFinder {
        public BlankViewFinder(Context context) {
            super(context);
        }

        public Rect getFramingRect() {
            // The framing rectangle covers the whole view, so a code anywhere in the frame can be
            // decoded, with no cut-out window.
            return new Rect(0, 0, getWidth(), getHeight());
        }

        public void setupViewFinder() {
        }

        // The finder draws nothing, so the scanner's styling calls have nothing to change.
        public void setLaserColor(int laserColor) {}
        public void setMaskColor(int maskColor) {}
        public void setBorderColor(int borderColor) {}
        public void setBorderStrokeWidth(int borderStrokeWidth) {}
        public void setBorderLineLength(int borderLineLength) {}
        public void setLaserEnabled(boolean isLaserEnabled) {}
        public void setBorderCornerRounded(boolean isBorderCornersRounded) {}
        public void setBorderAlpha(float alpha) {}
        public void setBorderCornerRadius(int borderCornersRadius) {}
        public void setViewFinderOffset(int offset) {}
        public void setSquareViewFinder(boolean isSquareViewFinder) {}
    }

    @Override
    public void onPause() {
        // Removing the pending start first stops the camera from starting after a pause that falls
        // within 100 ms of a resume.
        mStartHandler.removeCallbacks(mStartCamera);
        stopCamera();
    }

    @Override
    public void onResume() {
        setResultHandler(this);
        mStartHandler.postDelayed(mStartCamera, 100);
    }

}
