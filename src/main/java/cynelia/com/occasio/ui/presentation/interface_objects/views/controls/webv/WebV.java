/*
 * Wraps a WebView in the webview_contents layout with a bar of back, forward, refresh/stop and
 * open-in-browser buttons. Three apply blocks bind the view to WebVProperties: one for the URL to
 * load, one for which bar buttons show and one for whether progress shows. The inner Client steers
 * loading. Link loads to a ".pdf" path go to offerPdf, other link loads are blocked unless
 * navigation is allowed, and page start and finish drive the progress bar and swap refresh and
 * stop. Each finished page's URL is written to mCurrentPage. The showsProgress flag is set by the
 * third apply block and read in onPageStarted.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.R;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * Shows the page of a URL or of a bundled website. Links are followed only when navigation is
 * allowed; a PDF is offered to a native viewer; a page that fails to load shows the connection
 * alert. The page shown is published as "CurrentUrl".
 */
public class WebV extends FrameLayout implements IOccasioCompatible {

    private static final String TAG = "WebV";

    private final WebVProperties properties;
    private final WebView webView;
    private final ProgressBar progressBar;
    private final View backButton;
    private final View forwardButton;
    private final View refreshButton;
    private final View stopButton;

    /**
     * Whether the progress indicator is shown while a page loads.
     */
    private boolean showsProgress;

    WebV(Parent parent, WebVProperties properties) {
        super(parent, properties, LayoutIds.webview_contents);
        this.properties = properties;

        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.web_progress);
        final View navigationBar = findViewById(R.id.web_navigation_bar);
        backButton = findViewById(R.id.web_back);
        forwardButton = findViewById(R.id.web_forward);
        refreshButton = findViewById(R.id.web_refresh);
        stopButton = findViewById(R.id.web_stop);
        final View browserButton = findViewById(R.id.web_browser);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Bundled websites are loaded from the app's files.
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new Client());
        // Feeds the page's progress into the bar; whether the bar is visible is decided in
        // onPageStarted and onPageFinished.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        // Acts only when the MIME type is exactly "application/pdf"; every other download is
        // ignored.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if ("application/pdf".equals(mimeType)) {
                offerPdf(url);
            }
        });

        backButton.setOnClickListener(view -> webView.goBack());
        forwardButton.setOnClickListener(view -> webView.goForward());
        refreshButton.setOnClickListener(view -> webView.reload());
        stopButton.setOnClickListener(view -> webView.stopLoading());
        // getUrl is null before any page has loaded, and then the button does nothing.
        browserButton.setOnClickListener(view -> {
            final String url = webView.getUrl();
            if (url != null) {
                openExternally(url);
            }
        });

        apply((container, updatables) -> {
            final String url = properties.getUrl(updatables);
            // The comparison is with the page shown now. After the user has followed a link, a
            // rerun of this block with the unchanged property URL loads that URL again.
            if (url != null && !url.equals(webView.getUrl())) {
                webView.loadUrl(url);
            }
        });

        apply((container, updatables) -> {
            // A missing value counts as false, so both controls start hidden unless the definition
            // turns them on.
            final boolean navigationControls = isTrue(properties.mShowsNavigationControls, updatables);
            final boolean browserControl = isTrue(properties.mShowsBrowserControl, updatables);
            backButton.setVisibility(navigationControls ? VISIBLE : GONE);
            forwardButton.setVisibility(navigationControls ? VISIBLE : GONE);
            refreshButton.setVisibility(navigationControls ? VISIBLE : GONE);
            // Stop starts hidden; updateNavigationButtons swaps it in only while a page loads.
            stopButton.setVisibility(GONE);
            browserButton.setVisibility(browserControl ? VISIBLE : GONE);
            // The bar hides only when both flags are off. With navigation off and the browser
            // control on, it shows just the browser button.
            navigationBar.setVisibility(navigationControls || browserControl ? VISIBLE : GONE);
            updateNavigationButtons(false);
        });

        apply((container, updatables) -> {
            // Turning this off hides the bar at once. Turning it on shows the bar only from the
            // next page start.
            showsProgress = isTrue(properties.mShowsProgressIndicator, updatables);
            if (!showsProgress) {
                progressBar.setVisibility(GONE);
            }
        });
    }

    /**
     * A missing or null value counts as false.
     */
    private static boolean isTrue(Property property, IUpdatables updatables) {
        final Bool value = (Bool) property.getOptionalValue(updatables);
        // A null value gives false.
        return value != null && value.getValue();
    }

    /**
     * Back and forward follow the history; refresh and stop swap while a page loads.
     */
    private void updateNavigationButtons(boolean loading) {
        // Both buttons are disabled on the first page, when there is no history either way.
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
        // Refresh and stop are both GONE only when navigation controls are off, so the swap is
        // skipped and they stay hidden.
        if (refreshButton.getVisibility() != GONE || stopButton.getVisibility() != GONE) {
            refreshButton.setVisibility(loading ? GONE : VISIBLE);
            stopButton.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    private void openExternally(String url) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the start work even when the view's context is not an
            // activity.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the URL, the failure is only logged and the user sees
            // nothing.
            Log.w(TAG, "No app opens " + url, e);
        }
    }

    /**
     * A web view can't show a PDF, so the user is asked whether to open it in another app.
     */
    private void offerPdf(String url) {
        // OK hands the URL to openExternally; Cancel just closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(StringResourceIds.native_objects_webView_nativePdfViewerDialog_title)
                .setMessage(StringResourceIds.native_objects_webView_nativePdfViewerDialog_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> openExternally(url))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Shown when a page fails to load, with the title and message the definition gives.
     */
    private void showConnectionAlert() {
        final Text title = (Text) properties.mConnectionAlertTitle.getValue();
        final Text message = (Text) properties.mConnectionAlertMessage.getValue();
        // With neither text, no dialog appears. With only one, the dialog shows it and leaves the
        // other part empty.
        if (title == null && message == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(title != null ? title.getText() : null)
                .setMessage(message != null ? message.getText() : null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private class Client extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final Uri uri = request.getUrl();
            // Only the path is checked, case-insensitively. "/doc.PDF" matches, but
            // "/get?file=a.pdf" does not, because the query is not part of the path.
            if (uri.getPath() != null && uri.getPath().toLowerCase().endsWith(".pdf")) {
                offerPdf(uri.toString());
                // Returning true stops the WebView from loading the PDF itself.
                return true;
            }
            // Links the user follows stay on the page unless navigation is allowed.
            return !isTrue(properties.mAllowsNavigation, ConstantUpdatables.CONSTANT);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (showsProgress) {
                // Resetting to 0 keeps the bar from briefly showing the previous page's progress.
                progressBar.setProgress(0);
                progressBar.setVisibility(VISIBLE);
            }
            updateNavigationButtons(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden on every finish, whether or not progress showing is on.
            progressBar.setVisibility(GONE);
            updateNavigationButtons(false);
            // Pages reached by links, back, forward or reload are written too, not only the URL
            // the properties asked for.
            properties.mCurrentPage.setValue(new Text(url));
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failed images, scripts and frames inside a page raise no alert; only a failed main
            // document does.
            if (request.isForMainFrame()) {
                showConnectionAlert();
            }
        }
    }
}
