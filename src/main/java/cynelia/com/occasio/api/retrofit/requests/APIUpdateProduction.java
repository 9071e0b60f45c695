/*
 * Downloads the data bundle, either whole or as a delta from a given version hash, and reports the
 * result to an APIUpdateListener. After APIInstallation supplies a token, the body is streamed to
 * a file and the listener gets a ModifiedSuccess with that file's path. A 304 becomes NotModified
 * and any other error status becomes Download. Both reach onUnsuccessful unless handleServerError
 * takes over an unknown-installation error. Transport failures after retries and token failures
 * both go to onFail.
 */
package cynelia.com.occasio.api.retrofit.requests;

import androidx.annotation.NonNull;

import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class APIUpdateProduction {
    private static final String TAG = "APIUpdateProduction";
    private APIUpdateProduction() { }
    @NonNull
    public static void fetchDataBundle(final String deltaFrom, final APIUpdateListener listener) {
        Logger.leaveBreadcrumb("DataDownloadTask | Fetching data bundle. Delta from: " + deltaFrom);
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                Call<ResponseBody> requestBundleBuilder;
                // A null deltaFrom asks for the full bundle; any other value asks for the changes
                // since that hash.
                if (deltaFrom != null) {
                    requestBundleBuilder = installation.getOccasioInstalledDownloaderAPI().getDataBundleDelta(ApiConfig.getIdempotencyKey(), deltaFrom);
                } else {
                    requestBundleBuilder = installation.getOccasioInstalledDownloaderAPI().getDataBundle(ApiConfig.getIdempotencyKey());
                }

                requestBundleBuilder.enqueue(new ThreadedRetrofitCallback.RetryingCallback<ResponseBody, DataBundleResult.ModifiedSuccess, DataBundleResult.Unsuccessful>(5) {
                    @Override
                    public DataBundleResult.ModifiedSuccess onAsyncResponseSuccessful(@NonNull ResponseBody response) throws IOException {
                        final String retPath;
                        // try-with-resources closes the body stream whether saveToFile returns or
                        // throws.
                        try(InputStream inputStream = response.byteStream()) {
                            retPath = FileUtil.saveToFile(inputStream);
                        }
                        // delta is true exactly when a delta was requested, so a full download
                        // reports false.
                        return new DataBundleResult.ModifiedSuccess(retPath, deltaFrom != null);
                    }

                    @Override
                    public void onThreadedResponseSuccessful(final DataBundleResult.ModifiedSuccess body) {
                        listener.onSuccessful(body);
                    }

                    @Override
                    public DataBundleResult.Unsuccessful onAsyncResponseUnsuccessful(int statusCode, @NonNull ResponseBody errorBody) {
                        // 304 Not Modified means there is nothing new and becomes NotModified,
                        // whose shouldReport is false. Every other status, for example 500,
                        // becomes Download, whose shouldReport is true.
                        if (statusCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
                            return new DataBundleResult.Download(statusCode, errorBody);
                        }
                        else {
                            return new DataBundleResult.NotModified(statusCode, errorBody);
                        }
                    }

                    @Override
                    public void onThreadedResponseUnsuccessful(DataBundleResult.Unsuccessful errorResponse) {
                        if (!APIRequestUtils.handleServerError(errorResponse, installation, installationListener)) {
                            listener.onUnsuccessful(errorResponse);
                        }
                    }

                    @Override
                    public void onThreadedFailureAfterRetries(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        listener.onFail(t);
                    }
                });
            }

            @Override
            public void onInitiationFailure(Throwable throwable) {
                listener.onFail(throwable);
            }
        });
    }
}
