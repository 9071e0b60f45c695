/*
 * Launches the device camera from a script call and hands the captured photo back to a JavaScript
 * completion function. execute checks that some app can handle an image-capture intent, creates an
 * empty JPEG file under the app's images directory, wraps it in a FileProvider URI, and registers
 * a LifecycleDelegate holding that URI before starting the camera activity for result. When the
 * activity result arrives, the delegate turns the file into an image value, or nothing on a
 * cancel, and calls the completion function in the variable scope captured at call time. It then
 * unregisters itself.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.image.EmbeddedImage;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.DelegateManager;
import cynelia.com.occasio.utils.FileUtil;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaptureImage extends JavaScriptBridge {
    public static final String TAG = "CaptureImage";
    public static final String TYPE = "capture_image";

    /**
     * Internal request code to identify which intent the result corresponds to
     */
    private final static int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * Returns false when no camera app exists, null when the output file or its URI cannot be
     * made, and true once the camera has been asked to start; the photo itself reaches script only
     * through completionHandler.
     */
    @Override
    public JavaScriptValue execute(JavaScriptValue args) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        /* Ensure that there's a camera activity to handle the intent. */
        if (takePictureIntent.resolveActivity(BaseOccasioApplication.getContext().getPackageManager()) == null) {
            Log.e(TAG, "No camera app found");
            return JavaScriptValueFactory.create(false);
        }

        Uri photoURI = null;
        File dir = new File(FileUtil.getAppDirectory(), "images");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The timestamp only makes the name readable; createTempFile still adds its own generated
        // part between the prefix and ".jpg", so two calls in the same second still get distinct
        // files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName  = "selfie_" + timeStamp;

        try {
            /* Create the File where the photo should go */
            File photoFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    dir             /* directory */
            );

            // Uses the package name as the FileProvider authority, so the camera app is handed a
            // content URI instead of the raw file path.
            photoURI = FileProvider.getUriForFile(
                    BaseOccasioApplication.getContext(),
                    BaseOccasioApplication.getContext().getPackageName(),
                    photoFile
            );
        }
        catch (IOException ex) {
            /* Error occurred while creating the File. */
            ex.printStackTrace();
        }

        if (photoURI == null) {
            Log.e(TAG, "null == mCaptureUri");
            return null;
        }

        // The delegate is registered before the camera starts so that the result can reach it. It
        // captures the current variable scope so the completion runs in the same scope as this
        // call.
        JavaScriptFunction completionHandler = args.getProperty("completionHandler").asFunction();
        DelegateManager.getInstance().addDelegate(new LifecycleDelegate(
                JavaScriptEnvironment.getInstance().getVariableScope(),
                completionHandler, photoURI));

        // EXTRA_OUTPUT makes the camera write the image to photoURI, which is why the result
        // intent's data is never read later.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        Log.v(TAG, "onCaptureImage uri: " + photoURI);
        JavaScriptEnvironment.getInstance().useParent(parent -> parent.getMainActivity().startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE));

        return JavaScriptValueFactory.create(true);
    }

    private static class LifecycleDelegate extends Handlers.Completion implements DelegateManager.ActivityResultListener {
        private final Uri mCaptureUri;

        private LifecycleDelegate(@NonNull VariableScope variableScope, @NonNull JavaScriptFunction completionHandler,
                                  Uri uri) {
            super(variableScope, completionHandler);
            mCaptureUri = uri;
        }

        /**
         * Only REQUEST_IMAGE_CAPTURE is handled; any other request code is logged and the delegate
         * stays registered.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    onCaptureImage(resultCode);
                    break;
                default:
                    Log.i(TAG, "onActivityResult, unsupported requestCode: "+requestCode);
                    break;
            }
        }

        @Override
        public void onCreate(DelegateActivity aActivity) {
            //Not used
        }

        @Override
        public void onStart(DelegateActivity aActivity) {
            //Not used
        }

        @Override
        public void onResume(DelegateActivity aActivity) {
            //Not used
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            //Not used
        }
        @Override
        public void onPause(DelegateActivity aActivity) {
            //Not used
        }
        @Override
        public void onStop(DelegateActivity aActivity) {
            //Not used
        }

        @Override
        public void onDestroy(DelegateActivity aActivity) {
            //Not used
        }

        /**
         * Any result other than RESULT_OK, such as a cancel, calls the completion with no
         * arguments, while RESULT_OK passes an image value built from the stored URI. The delegate
         * then removes itself from DelegateManager, so later results no longer reach it.
         */
        private void onCaptureImage(int resultCode) {
            //Handle the data
            if (resultCode != Activity.RESULT_OK) {
                finish();
            }
            else { //result OK
                JavaScriptValue value = new ImageDataType(new EmbeddedImage(mCaptureUri)).createJavaScriptValue();
                finish(value);
            }
            DelegateManager.getInstance().removeDelegate(this);
        }
    }
}
