/*
 * Shows a bottom sheet that shares or saves one image Uri and/or one video URL, with optional text
 * and a URL, all read from the fragment arguments in onCreateView. Share builds an ACTION_SEND or
 * ACTION_SEND_MULTIPLE intent and opens a chooser that reports back to ShareBroadcastReceiver
 * through a PendingIntent. A video is first downloaded with OkHttp, with progress fed to a
 * ProgressDialogFragment, and the downloaded file is what gets shared or saved. Save asks for
 * WRITE_EXTERNAL_STORAGE only on API 23 to 28, then writes to the public directory on API 28 and
 * lower or through MediaStore above that. The nested callbacks hold the sheet and end each flow
 * through dismissSheet or launchChooser, which unregisters the sheet from DelegateManager.
 */
package actions

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.LOLLIPOP_MR1
import android.os.Build.VERSION_CODES.M as MARSHMALLOW
import android.os.Build.VERSION_CODES.P as PIE
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.R
import cynelia.com.occasio.actions.share.ShareBroadcastReceiver
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.ui.DelegateActivity
import cynelia.com.occasio.ui.DelegateManager
import cynelia.com.occasio.utils.Analytics
import cynelia.com.occasio.utils.FileUtil

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import databinding.ShareMediaBinding

import network.ProgressTracker
import network.ProgressTracker.ProgressListener
import network.ResponseBodyClassifier
import network.ResponseBodyClassifier.BodyType
import network.ResponseBodyClassifier.ImageBodyResult
import network.ResponseBodyClassifier.Source
import network.ThreadedCallback

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Bottom sheet for sharing or saving one image and/or video, with optional text and URL. It stays
 * registered with DelegateManager from onCreateView until dismissSheet or onDestroyView,
 * whichever comes first.
 */
internal class ShareMediaDialog : BottomSheetDialogFragment(), DelegateManager.ActivityResultListener, ProgressDialogFragment.CancelListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the non-null binding getter throws if
     * it is used outside that window.
     */
    private var _binding: ShareMediaBinding? = null
    private val binding: ShareMediaBinding
        get() = _binding!!
    /**
     * These five values stay null until onCreateView copies them from the arguments, and which of
     * them are non-null picks the share and save paths.
     */
    private var imageUri: Uri? = null
    private var videoUri: String? = null
    private var textToShare: String? = null
    private var urlToShare: String? = null
    private var origin: String? = null
    /**
     * Holds the enqueued video download so that onCancel can cancel it.
     */
    private var call: Call? = null
    private val prefs: SharedPreferences = BaseOccasioApplication.sharedPreferences
    /**
     * Preference flag that defaults to true and is set to false after a denial for which the
     * system offers no rationale, after which save shows the rationale toast instead of asking
     * again.
     */
    private val permissionKey = "Permission_WriteExternalStorage_Requestable"
    /**
     * Initialised with the property so the launcher is registered while the fragment is being
     * constructed, before it is started.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        handlePermissionResult(it)
    }

    /**
     * Download callback used by saveCurrentMedia for a video: it copies the downloaded file into
     * the Movies collection.
     */
    internal class ImageSaveCallback(private val progressDialog: ProgressDialogFragment, private val dialog: ShareMediaDialog) : DownloadCallback {

        override fun onSuccess(successfulDownload: ImageBodyResult.SuccessfulDownload) {
            progressDialog.dismiss()
            // The download is a plain file path, read through a file Uri.
            val uri = Uri.fromFile(File(successfulDownload.path))
            val extension = successfulDownload.extension
            // saveMediaToStorage copies synchronously and dismisses the sheet itself, so the
            // temporary file can be deleted right after it returns.
            dialog.saveMediaToStorage(uri, extension, Environment.DIRECTORY_MOVIES, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            File(successfulDownload.path).delete()
        }

        /**
         * Reports the error before closing the progress dialog and the sheet, while the sheet
         * still has a context for the toast.
         */
        override fun onFailure(result: ImageBodyResult?) {
            dialog.showVideoDownloadError(result?.toString())
            progressDialog.dismiss()
            dialog.dismissSheet()
        }
    }

    /**
     * Network interceptor that wraps each response body in ProgressTracker with the given
     * listener. The body!! throws if a response carries no body.
     */
    internal class ProgressInterceptor(private val listener: ProgressListener) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalResponse = chain.proceed(chain.request())
            val responseBody = ProgressTracker(originalResponse.body!!, listener)

            return originalResponse.newBuilder()
                    .body(responseBody)
                    .build()
        }
    }

    /**
     * Download callback for sharing a video: it turns the downloaded file into a content Uri and
     * opens the chooser.
     */
    internal class VideoShareCallback(private val sharingIntent: Intent, private val receiverIntent: Intent, private val progressDialog: ProgressDialogFragment, private val dialog: ShareMediaDialog) : DownloadCallback {

        override fun onSuccess(successfulDownload: ImageBodyResult.SuccessfulDownload) {
            val filePath = successfulDownload.path
            // Other apps read the downloaded file through the app's FileProvider.
            val context = dialog.requireContext()
            // The authority passed is the package name, so it must match the authority of the
            // FileProvider that the app declares.
            val contentUri = FileProvider.getUriForFile(context, context.packageName, File(filePath))
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.type = "video/*"
            // The Uri is set as clip data as well as EXTRA_STREAM so that the
            // FLAG_GRANT_READ_URI_PERMISSION set in onShareClicked covers it for the receiving
            // app.
            sharingIntent.clipData = ClipData.newRawUri("", contentUri)
            sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            receiverIntent.putExtra("extra_content_video_count", 1)
            // The receiver intent travels in the chooser's PendingIntent, so
            // ShareBroadcastReceiver gets the counts and the temporary file path.
            receiverIntent.putExtra("extra_temp_video_location", filePath)
            progressDialog.dismiss()
            dialog.launchChooser(receiverIntent, sharingIntent)
        }

        override fun onFailure(result: ImageBodyResult?) {
            dialog.showVideoDownloadError(result?.toString())
            progressDialog.dismiss()
            dialog.dismissSheet()
        }
    }

    /**
     * Result contract for the video download: onSuccess gets the downloaded file, and onFailure
     * gets any other result or null.
     */
    internal interface DownloadCallback {
        fun onSuccess(successfulDownload: ImageBodyResult.SuccessfulDownload)
        fun onFailure(result: ImageBodyResult?)
    }

    /**
     * Classifies the response body as a video in onAsyncResponse and routes responses and I/O
     * failures through dispatchResult.
     */
    internal class DownloadResponseHandler(private val callback: DownloadCallback) : ThreadedCallback<ImageBodyResult?>() {

        override fun onAsyncResponse(call: Call, response: Response?): ImageBodyResult? {
            // A missing response or body gives null, which dispatchResult passes on as a failure.
            return response?.body?.let { body ->
                ResponseBodyClassifier.classify(body, BodyType.VIDEO, Source.CACHE)
            }
        }

        override fun onThreadedResponse(result: ImageBodyResult?) {
            dispatchResult(result)
        }

        override fun onThreadedFailure(call: Call, e: IOException) {
            // An I/O failure carries no result, so showVideoDownloadError logs nothing but still
            // shows its toast.
            dispatchResult(null)
        }

        /**
         * Only a SuccessfulDownload reaches onSuccess; null and every other ImageBodyResult go to
         * onFailure.
         */
        private fun dispatchResult(result: ImageBodyResult?) {
            when (result) {
                is ImageBodyResult.SuccessfulDownload -> callback.onSuccess(result)
                else -> callback.onFailure(result)
            }
        }
    }

    companion object {

        /**
         * The bundle keys written here must match the ones onCreateView reads back.
         */
        fun newInstance(imageUri: Uri?, videoUri: String?, textToShare: String?, urlToShare: String?, origin: String?): ShareMediaDialog {
            return ShareMediaDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("image_uri", imageUri)
                    putString("video_uri", videoUri)
                    putString("text_to_share", textToShare)
                    putString("url_to_share", urlToShare)
                    putString("origin", origin)
                }
            }
        }
    }

    /**
     * Unregisters before dismissing. onDestroyView calls removeDelegate again, so on this path it
     * runs twice.
     */
    private fun dismissSheet() {
        DelegateManager.getInstance().removeDelegate(this)
        dismiss()
    }

    private fun launchChooser(receiverIntent: Intent, sharingIntent: Intent) {
        // Request code 700 with FLAG_UPDATE_CURRENT means a later share replaces the extras of the
        // existing PendingIntent, so the receiver sees the latest counts. FLAG_MUTABLE lets the
        // chooser fill in the chosen target when it fires the callback.
        val callback = PendingIntent.getBroadcast(requireContext(), 700, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        val intent = when {
            // The createChooser overload that takes an IntentSender exists from API 22, so older
            // devices get a chooser with no receiver callback.
            SDK_INT >= LOLLIPOP_MR1 -> Intent.createChooser(sharingIntent, null, callback.intentSender).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            else -> Intent.createChooser(sharingIntent, null).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        // The sheet is dismissed first. If the fragment has no activity, the chooser is not
        // started.
        dismissSheet()
        activity?.startActivity(intent)
    }

    /**
     * Builds a new OkHttpClient for each download with the progress interceptor. Errors while
     * building or enqueuing, such as a malformed URL, reach the callback at once as a
     * FailedDownload.
     */
    private fun startVideoDownload(url: String, progressListener: ProgressListener, videoDownloadCallback: DownloadCallback) {
        try {
            val callToAddTo = OkHttpClient.Builder()
                    .addNetworkInterceptor(ProgressInterceptor(progressListener))
                    .build()
                    .newCall(Request.Builder().url(url).method("GET", null).build())

            callToAddTo.enqueue(DownloadResponseHandler(videoDownloadCallback))
            // Stored only after a successful enqueue, so a failed setup leaves call unchanged.
            call = callToAddTo
        } catch (e: Exception) {
            videoDownloadCallback.onFailure(ImageBodyResult.FailedDownload(e.toString()))
        }
    }

    /**
     * A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used.
     * With no context the result is null.
     */
    private fun getAppLabel(): String? {
        val applicationInfo = context?.applicationInfo
        return when (val labelRes = applicationInfo?.labelRes) {
            0 -> "${applicationInfo?.nonLocalizedLabel}"
            null -> null
            else -> context?.getString(labelRes)
        }
    }

    /**
     * The detailed message goes only to the logger and breadcrumb, and the user sees a generic
     * toast.
     */
    private fun showSaveError(message: String) {
        Logger.logErrorWithTag("SaveMediaToDisk", message)
        Logger.leaveBreadcrumb("SaveMediaToDisk | $message")
        Toast.makeText(requireContext(), getString(R.string.native_share_mediaSaveFailedDialog_message), Toast.LENGTH_SHORT).show()
    }

    /**
     * Analytics counts are 1 when an image or video is present and null otherwise. Destination,
     * text and URL counts are left null for saves.
     */
    private fun showSaveSuccess() {
        Toast.makeText(requireContext(), R.string.native_share_mediaSavedDialog_message, Toast.LENGTH_SHORT).show()
        Analytics.getInstance().logEvent("content", "shared",
                Analytics.AnalyticsEvent(name = "content_saved", value = PrimitiveWrapper.Boolean(true)),
                Analytics.AnalyticsEvent(name = "content_destination", value = null),
                Analytics.AnalyticsEvent(name = "content_image_count", value = if (imageUri != null) PrimitiveWrapper.Number(1) else null),
                Analytics.AnalyticsEvent(name = "content_video_count", value = if (videoUri != null) PrimitiveWrapper.Number(1) else null),
                Analytics.AnalyticsEvent(name = "content_text_count", value = null),
                Analytics.AnalyticsEvent(name = "content_url_count", value = null),
                Analytics.AnalyticsEvent(name = "origin", value = PrimitiveWrapper.String(origin)))
    }

    /**
     * Picks one of three intents in priority order: any video, then an image with no text or URL,
     * then a mix of whatever is present.
     */
    private fun onShareClicked(view: View) {
        val sharingIntent = Intent()
        // Assigning flags replaces any that were set, leaving only the read-grant flag.
        sharingIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val receiverIntent = Intent(requireContext(), ShareBroadcastReceiver::class.java)
        receiverIntent.putExtra("extra_origin", origin)

        when {
            // A video takes precedence even when an image or text is also present.
            videoUri != null -> {
                // Videos are downloaded first and then shared from the downloaded file
                val progressDialog = ProgressDialogFragment()
                progressDialog.show(parentFragmentManager, "progress_dialog")
                startVideoDownload(videoUri!!, ProgressUpdateListener(progressDialog), VideoShareCallback(sharingIntent, receiverIntent, progressDialog, this))
            }

            imageUri != null && (textToShare == null && urlToShare == null) -> {
                // If only image format intent for image only
                sharingIntent.action = Intent.ACTION_SEND
                sharingIntent.type = "image/*"
                sharingIntent.clipData = ClipData.newRawUri("", imageUri)
                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                receiverIntent.putExtra("extra_content_image_count", 1)
                launchChooser(receiverIntent, sharingIntent)
            }

            else -> {
                // Else mix of text and images
                imageUri?.let {
                    // The image goes in an ArrayList under EXTRA_STREAM, which is what the
                    // ACTION_SEND_MULTIPLE set below expects.
                    val imageList = ArrayList<Uri>()
                    imageList.add(it)
                    receiverIntent.putExtra("extra_content_image_count", 1)
                    videoUri?.let { vidUri ->
                        imageList.add(Uri.parse(vidUri))
                        receiverIntent.putExtra("extra_content_video_count", 1)
                    }
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, imageList)
                }

                // Text and URL are joined with a newline: text "Hi" with URL "U" gives "Hi\nU",
                // and only "U" gives "U". With neither, no EXTRA_TEXT is added.
                var textToShareFinal = ""
                textToShare?.let {
                    textToShareFinal += it
                    receiverIntent.putExtra("extra_content_text_count", 1)
                }
                urlToShare?.let {
                    if (textToShareFinal.isNotEmpty()) {
                        textToShareFinal += "\n"
                    }
                    textToShareFinal += urlToShare
                    receiverIntent.putExtra("extra_content_url_count", 1)
                }
                if (textToShareFinal.isNotEmpty()) {
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShareFinal)
                }
                // A generic type is used because the payload may mix an image with text.
                sharingIntent.action = Intent.ACTION_SEND_MULTIPLE
                sharingIntent.type = "*/*"
                launchChooser(receiverIntent, sharingIntent)
            }
        }
    }

    /**
     * Runtime permission is needed only on API 23 through 28. With the permission granted it saves
     * at once, with the flag still true it asks, and otherwise it shows the rationale and closes.
     */
    private fun onSaveClicked(view: View) {
        when {
            SDK_INT in MARSHMALLOW..PIE -> {
                when {
                    ContextCompat.checkSelfPermission(requireContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED -> saveCurrentMedia()
                    // The default of true makes the first save on a device launch the permission
                    // request.
                    prefs.getBoolean(permissionKey, true) -> permissionLauncher.launch(WRITE_EXTERNAL_STORAGE)
                    else -> {
                        showPermissionRationale()
                        dismissSheet()
                    }
                }
            }
            else -> { // Below M and from Q on the media is saved without asking for a permission.
                saveCurrentMedia()
            }
        }
    }

    /**
     * Adapts the launcher's boolean into onRequestPermissionsResult's arguments. The request code
     * 0 is ignored there.
     */
    private fun handlePermissionResult(isGranted: Boolean) {
        onRequestPermissionsResult(0, arrayOf(WRITE_EXTERNAL_STORAGE),
                intArrayOf(if (isGranted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    /**
     * API 28 and lower writes a file and uses extension. Above that, MediaStore inserts into
     * saveLocal and extension is not used.
     */
    private fun saveMediaToStorage(uri: Uri, extension: String, environment: String, saveLocal: Uri) {
        when {
            SDK_INT <= PIE -> saveToLegacyStorage(uri, extension, environment)
            else -> saveWithMediaStore(uri, environment, saveLocal)
        }
    }

    /**
     * A video is preferred over an image. Its progress dialog gets this sheet as cancel listener,
     * so cancelling reaches onCancel. An image is saved with the extension "jpg".
     */
    private fun saveCurrentMedia() {
        when {
            videoUri != null -> {
                val progressDialog = ProgressDialogFragment().apply {
                    setCancelListener(this@ShareMediaDialog)
                }
                progressDialog.show(parentFragmentManager, "progress_dialog")
                startVideoDownload(videoUri!!, ProgressUpdateListener(progressDialog), ImageSaveCallback(progressDialog, this))
            }
            imageUri != null -> saveMediaToStorage(imageUri!!, "jpg", Environment.DIRECTORY_PICTURES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }
    }

    /**
     * Copies the source into a new MediaStore entry under saveLocal and dismisses the sheet
     * whatever the outcome, because any exception is caught and logged.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveWithMediaStore(uri: Uri, environment: String, saveLocal: Uri) {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            val contentResolver = requireContext().contentResolver
            inputStream = contentResolver.openInputStream(uri)
            when (inputStream) {
                null -> showSaveError("Android10AndAbove: Unable to open input stream using content resolver")
                else -> {
                    val contentValues = ContentValues()
                    // With environment "Pictures" and an app label "App", the relative path is
                    // "Pictures/App". Without a label, RELATIVE_PATH is left unset.
                    getAppLabel()?.let {
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "$environment/$it")
                    }
                    val mediaStoreUri = contentResolver.insert(saveLocal, contentValues)

                    when {
                        mediaStoreUri != null -> {
                            outputStream = contentResolver.openOutputStream(mediaStoreUri)
                            when (outputStream) {
                                null -> {
                                    // Removes the row that insert just created so no empty entry
                                    // is left behind when it cannot be written.
                                    contentResolver.delete(mediaStoreUri, null, null)
                                    showSaveError("Android10AndAbove: Image output stream is null")
                                }
                                else -> {
                                    FileUtil.copy(inputStream, outputStream)
                                    showSaveSuccess()
                                }
                            }
                        }
                        else -> showSaveError("Android10AndAbove: Media Store Uri is null")
                    }
                }
            }
        } catch (e: Exception) {
            showSaveError("Android10AndAbove: ${e.message}")
        } finally {
            // The streams are closed in finally so that they are released on every path, and the
            // output is flushed before it is closed.
            inputStream?.close()
            outputStream?.flush()
            outputStream?.close()
        }
        dismissSheet()
    }

    @Suppress("DEPRECATION")
    private fun saveToLegacyStorage(uri: Uri, extension: String, environment: String) {
        val contentResolver = requireContext().contentResolver
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = contentResolver.openInputStream(uri)
            when (inputStream) {
                null -> showSaveError("Android9AndLower: Unable to open input stream using content resolver")
                else -> {
                    val appName = getAppLabel()
                    val imageDirectory = when {
                        // Without a label, the empty child name makes the file go straight into
                        // the public directory.
                        appName != null -> File(Environment.getExternalStoragePublicDirectory(environment), appName)
                        else -> File(Environment.getExternalStoragePublicDirectory(environment), "")
                    }
                    // Names follow image_<yyyyMMdd_HHmmss>.<extension>. Two saves with the same
                    // extension within one second get the same name, and FileOutputStream
                    // overwrites the earlier file.
                    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                    when {
                        // mkdirs is tried only when the directory does not exist, and a failure
                        // there ends the save with an error.
                        !imageDirectory.exists() && !imageDirectory.mkdirs() -> showSaveError("Android9AndLower: Unable to create image directory")
                        else -> {
                            val fileName = "image_$timeStamp.$extension"
                            val file = File("$imageDirectory/$fileName")
                            outputStream = FileOutputStream(file)
                            FileUtil.copy(inputStream, outputStream)
                            // The scan broadcast makes the new file show up in media apps.
                            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                                data = Uri.fromFile(file)
                            }
                            requireContext().sendBroadcast(scanIntent)
                            showSaveSuccess()
                        }
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            // Each of the caught exception types is logged with its type name, and the sheet is
            // then dismissed below.
            showSaveError("Android9AndLower: FileNotFoundException | ${e.message}")
        } catch (e: SecurityException) {
            showSaveError("Android9AndLower: SecurityException | ${e.message}")
        } catch (e: IOException) {
            showSaveError("Android9AndLower: IOException | ${e.message}")
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
        dismissSheet()
    }

    private fun showVideoDownloadError(message: String?) {
        // Logged only when a message exists. The toast is shown only while the sheet has a context.
        message?.let {
            Logger.logErrorWithTag("SaveMediaToDisk", "Video Download Failed: $message")
            Logger.leaveBreadcrumb("SaveMediaToDisk | Video Download Failed: $message")
        }
        context?.let { Toast.makeText(it, it.getString(R.string.native_share_mediaPreparationFailedDialog_title), Toast.LENGTH_SHORT).show() }
    }

    /**
     * Shown when the user denied but the system would still show a rationale, so a later save can
     * ask again.
     */
    private fun showPermissionRefused() {
        Toast.makeText(requireContext(), getString(R.string.native_share_permissionRefusedDialog_message), Toast.LENGTH_SHORT).show()
    }

    /**
     * Shown when asking is no longer possible, both from onSaveClicked and right after a permanent
     * denial.
     */
    private fun showPermissionRationale() {
        Toast.makeText(requireContext(), getString(R.string.native_share_permissionInformationDialog_message), Toast.LENGTH_SHORT).show()
    }

    /**
     * Called from the progress dialog. It cancels any running download and closes the sheet.
     */
    override fun onCancel() {
        call?.cancel()
        dismissSheet()
    }

    /**
     * The DelegateActivity lifecycle callbacks from DelegateManager are not used by this sheet.
     */
    override fun onCreate(activity: DelegateActivity) {
       // no-op
    }

    /**
     * Reads the arguments each time a view is created and registers this sheet with
     * DelegateManager while the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShareMediaBinding.inflate(inflater, container, false)

        imageUri = arguments?.get("image_uri") as Uri?
        videoUri = arguments?.get("video_uri") as String?
        textToShare = arguments?.get("text_to_share") as String?
        urlToShare = arguments?.get("url_to_share") as String?
        origin = arguments?.get("origin") as String?

        DelegateManager.getInstance().addDelegate(this)
        // Method references keep the click handlers as private members that take the clicked view.
        binding.shareButton.setOnClickListener(::onShareClicked)
        binding.saveButton.setOnClickListener(::onSaveClicked)

        return binding.root
    }

    override fun onDestroy(activity: DelegateActivity) {
       // no-op
    }

    /**
     * The binding is released and the sheet unregistered even when it was closed without going
     * through dismissSheet.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        DelegateManager.getInstance().removeDelegate(this)
   }

    override fun onPause(activity: DelegateActivity) {
        // no-op
    }

    /**
     * Acts only on a single WRITE_EXTERNAL_STORAGE result and ignores the request code. Granted
     * saves at once, and a denial always closes the sheet.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when {
            permissions.size == 1 && permissions[0] == WRITE_EXTERNAL_STORAGE -> {
                when {
                    grantResults[0] == PackageManager.PERMISSION_GRANTED -> saveCurrentMedia()
                    // After a denial, a false rationale answer means the system will not show the
                    // dialog again, so the flag is stored as false and later saves skip the
                    // request.
                    !shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE) -> {
                        prefs.edit().putBoolean(permissionKey, false).apply()
                        showPermissionRationale()
                        dismissSheet()
                    }
                    else -> {
                        showPermissionRefused()
                        dismissSheet()
                    }
                }
            }
        }
    }

    override fun onResume(activity: DelegateActivity) {
        // no-op
    }

    override fun onStart(activity: DelegateActivity) {
        // no-op
    }

    override fun onStop(activity: DelegateActivity) {
        // no-op
    }
}
