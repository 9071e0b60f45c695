/*
 * Obtains the installation token that authenticates API calls, keeps it in memory and in shared
 * preferences, and builds the Retrofit clients that send it. getInstallationToken answers from an
 * existing Installation or a stored token when there is one. Otherwise it adds the listener as a
 * child of one shared parent callback and starts a creation request only if none is already
 * running, so concurrent callers wait on the same response. A successful response becomes a new
 * Installation whose token is persisted before waiting listeners hear of it.
 * getNewInstallationToken drops an expired installation and runs the same flow again.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.data_management.OccasioDataVersion;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.ApiConfig;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.LiveDataAPI;
import cynelia.com.occasio.api.retrofit.OccasioAPI;
import cynelia.com.occasio.api.retrofit.OccasioInstalledAPI;
import cynelia.com.occasio.api.retrofit.OccasioInstalledAPIV2;
import cynelia.com.occasio.api.retrofit.OccasioInstalledDownloaderAPI;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DateFormatter;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import network.HttpClientProvider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIInstallation {

    private static final String TAG = APIInstallation.class.getSimpleName();
    public static final String AuthEndpoint = "https://auth.parkapp.example/";

    public static final String LIVE_DATA_ENDPOINT = "https://live-data.parkapp.example/";

    public static final String APIEndpoint = "https://api.parkapp.example/";
    public static final String APIDefaultNamespace = "v1/";
    /**
     * Retrofit rejects a base URL that does not end in a slash, which is why both the host and
     * each namespace constant end with one.
     */
    public static final String APIEndpointDefaultNamespace = APIEndpoint + APIDefaultNamespace;
    public static final String APIV2Namespace = "v2/";
    public static final String APIEndpointV2Namespace = APIEndpoint + APIV2Namespace;

    /**
     * Created lazily by getInstance; the static synchronized accessor keeps concurrent first calls
     * from creating two instances.
     */
    private static APIInstallation mInstance;
    /**
     * Null until it is rebuilt from preferences or set from a creation response; clearInstallation
     * resets it only when it is the expired object.
     */
    private Installation installation;
    /**
     * Creation request in flight, or null; while it is set, further callers only add a child to
     * parentInstallationCallback instead of sending another request.
     */
    private Call<InstallationResponse> currentlyRunningCall;

    /**
     * Preferences key that keeps the token across restarts; the key merely existing makes
     * hasExistingInstallationToken true.
     */
    public static final String SP_INSTALLATION_TOKEN = "SP_INSTALLATION_TOKEN";
    private static final String SP_OCCASIO_USER_ID = "OccasioUserIdentifier";

    private APIInstallation() {
    }

    public synchronized static APIInstallation getInstance() {
        if (mInstance == null) {
            mInstance = new APIInstallation();
        }
        return mInstance;
    }

    /**
     * Builds an unauthenticated v1 client for installation creation: BaseInterceptor adds the
     * api-key-only Authorization header, then V3JobInterceptor runs. A new client and a new
     * single-thread callback executor are made on every call.
     */
    private static OccasioAPI getOccasioAPI() {
        OkHttpClient okHttpClient = HttpClientProvider.getClientBuilder()
                .addInterceptor(new BaseInterceptor())
                .addInterceptor(new V3JobInterceptor())
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(APIEndpointDefaultNamespace)
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(OccasioAPI.class);
    }

    private static String deviceIdentifier() {
        String deviceIdentifier = "123";
        return deviceIdentifier;
    }

    /**
     * Returns the persisted user identifier, generating a random UUID on first use and committing
     * it synchronously so later calls and later launches send the same value.
     */
    private static String userIdentifier() {
        String id = BaseOccasioApplication.getSharedPreferences().getString(SP_OCCASIO_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            BaseOccasioApplication.getSharedPreferences().edit().putString(SP_OCCASIO_USER_ID, id).commit();
        }
        return id;
    }

    /**
     * Sends device, user, app build and app version as form data with an idempotency key; the Call
     * is returned unexecuted so getInstallationToken can store it before enqueueing.
     */
    private static Call<InstallationResponse> getCall() {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("device_identifier", deviceIdentifier());
        fields.put("user_identifier", userIdentifier());
        fields.put("app_build", BaseOccasioApplication.getContext().getAppVersionCode());
        fields.put("app_version", BaseOccasioApplication.getContext().getAppVersionName());

        RequestBody installationFields = APIRequestUtils.createFormDataRequestBody(fields);

        return getOccasioAPI().createInstallation(ApiConfig.getIdempotencyKey(), installationFields);
    }

    /**
     * commit writes synchronously, so the preferences check in hasExistingInstallationToken sees
     * the new token at once; only the success callback calls this, inside the instance lock.
     */
    private void setInstallationToken(APIInstallation.Installation newInstallation) {
        installation = newInstallation;
        BaseOccasioApplication.getSharedPreferences().edit().putString(SP_INSTALLATION_TOKEN, newInstallation.getToken(ConstantUpdatables.CONSTANT)).commit();
    }

    /**
     * Rebuilds an Installation from the stored token when none is held in memory; with nothing
     * stored the token is null, which is why getInstallationToken calls this only after
     * hasExistingInstallationToken passes.
     */
    private Installation getExistingOccasioInstallation() {
        if (installation == null) {
            String token = BaseOccasioApplication.getSharedPreferences().getString(SP_INSTALLATION_TOKEN, null);
            installation = new Installation(token);
        }
        return installation;
    }

    public String getExistingInstallationToken(IUpdatables updatable) {
        return getExistingOccasioInstallation().token.getOptionalValue(updatable);
    }

    /**
     * Pairs one token with the four Retrofit interfaces built for it; the clients are created once
     * in the constructor, so a different token means a different Installation.
     */
    public static class Installation {

        /**
         * The Container's own comparison treats two nulls as equal and otherwise compares
         * case-sensitively.
         */
        private Container<String> token = new Container<String>(null) {
            @Override
            public boolean equals(String o1, String o2) {
                return (o1 == null && o2 == null) || (o1 != null && o1.equals(o2));
            }
        };

        private final OccasioInstalledAPI occasioInstalledAPI;
        private final OccasioInstalledAPIV2 occasioInstalledAPIV2;
        private final OccasioInstalledDownloaderAPI occasioInstalledDownloaderAPI;
        private final LiveDataAPI liveDataAPI;

        /**
         * Builds one Retrofit interface against the given base URL. When authenticated is true
         * InstalledInterceptor is added first and puts the token into the Authorization header;
         * V3JobInterceptor is added in every case. Without the Gson converter only types Retrofit
         * handles built in, such as ResponseBody and RequestBody, can be used.
         */
        private static <T> T createOccasioInstalledAPI(final String installationToken, Class<T> clazz, boolean addsGsonConverter, String apiVersion, boolean authenticated) {
            OkHttpClient.Builder base = HttpClientProvider.getClientBuilder();

            if (authenticated) {
                base.addInterceptor(new InstalledInterceptor(installationToken));
            }

            OkHttpClient okHttpClient = base
                    .addInterceptor(new V3JobInterceptor())
                    .build();

            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(okHttpClient)
                    .callbackExecutor(Executors.newSingleThreadExecutor())
                    .baseUrl(apiVersion);

            if (addsGsonConverter) {
                builder.addConverterFactory(GsonConverterFactory.create());
            }

            return builder.build().create(clazz);
        }

        /**
         * The v1, v2 and downloader clients carry the token header; the live-data client is built
         * with authenticated false, so no interceptor adds any Authorization header to it.
         */
        private Installation(String installationToken) {
            occasioInstalledAPI = createOccasioInstalledAPI(installationToken, OccasioInstalledAPI.class, true, APIEndpointDefaultNamespace, true);
            occasioInstalledAPIV2 = createOccasioInstalledAPI(installationToken, OccasioInstalledAPIV2.class, true, APIEndpointV2Namespace, true);
            occasioInstalledDownloaderAPI = createOccasioInstalledAPI(installationToken, OccasioInstalledDownloaderAPI.class, false, APIEndpointDefaultNamespace, true);
            liveDataAPI = createOccasioInstalledAPI(installationToken, LiveDataAPI.class, true, LIVE_DATA_ENDPOINT, false);

            token.setValue(installationToken);
        }

        public String getToken(IUpdatables updatable) {
            return token.getOptionalValue(updatable);
        }

        public OccasioInstalledAPI getOccasioInstalledAPI() {
            return occasioInstalledAPI;
        }

        public OccasioInstalledAPIV2 getOccasioInstalledAPIV2() {
            return occasioInstalledAPIV2;
        }

        public OccasioInstalledDownloaderAPI getOccasioInstalledDownloaderAPI() {
            return occasioInstalledDownloaderAPI;
        }

        public LiveDataAPI getLiveDataAPI() {
            return liveDataAPI;
        }

        /**
         * Unlike the Container's comparison, this ignores case, and it reads both tokens without
         * registering for updates; two Installations with null tokens are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Installation)) {
                return false;
            }
            final String other = ((Installation) o).token.getOptionalValueIgnoringUpdates();
            final String own = token.getOptionalValueIgnoringUpdates();
            return other == null ? own == null : other.equalsIgnoreCase(own);
        }
    }

    /**
     * Removes the stored token only when it matches the expired one ignoring case, so a newer
     * token already saved by another request survives; the in-memory field is cleared only when it
     * is that very object.
     */
    private void clearInstallation(Installation installationToClear) {
        String currentToken = installationToClear.getToken(ConstantUpdatables.CONSTANT);
        String preservedToken = BaseOccasioApplication.getSharedPreferences().getString(SP_INSTALLATION_TOKEN, null);
        if (preservedToken != null && preservedToken.equalsIgnoreCase(currentToken)) {
            BaseOccasioApplication.getSharedPreferences().edit().remove(SP_INSTALLATION_TOKEN).commit();
        }
        if (installation == installationToClear) {
            installation = null;
        }
    }


    /**
     * Single callback for the shared creation request; getInstallationToken adds one child per
     * waiting listener, and the super calls pass each outcome on to them.
     */
    private final ThreadedRetrofitCallback.Parent<InstallationResponse, Installation, ErrorResponse> parentInstallationCallback = new ThreadedRetrofitCallback.Parent<InstallationResponse, Installation, ErrorResponse>() {
        @Override
        public Installation onAsyncResponseSuccessful(@NonNull InstallationResponse responseBody) {
            InstallationResponse responseHolder = responseBody;
            return new Installation(responseHolder.token);
        }

        @Override
        public void onThreadedResponseSuccessful(Installation installation) {
            // The token is stored and currentlyRunningCall cleared together under the instance
            // lock, so getInstallationToken sees either the running call or the stored token. The
            // push token is sent before the children are notified through super.
            synchronized (APIInstallation.this) {
                setInstallationToken(installation);
                currentlyRunningCall = null;
            }
            APIPushToken.sendPushToken();
            super.onThreadedResponseSuccessful(installation);
        }

        @Override
        public void onThreadedFailure(@NonNull Call<InstallationResponse> call, @NonNull Throwable t) {
            // Clearing the running call lets the next getInstallationToken send a fresh request
            // after a network failure.
            currentlyRunningCall = null;
            super.onThreadedFailure(call, t);
        }

        @Override
        public void onThreadedResponseUnsuccessful(ErrorResponse errorResponse) {
            // Likewise cleared after an error status so a later caller can retry.
            currentlyRunningCall = null;
            super.onThreadedResponseUnsuccessful(errorResponse);
        }

        @Override
        public ErrorResponse onAsyncResponseUnsuccessful(int response, @NonNull ResponseBody error) {
            return new ErrorResponse(response, error);
        }
    };

    /**
     * onInitiationSuccess hands the listener back so callers can pass it to
     * APIRequestUtils.handleServerError when a later request fails.
     */
    public interface Listener {
        void onInitiationSuccess(Installation installation, Listener thisListener);

        void onInitiationFailure(Throwable throwable);
    }

    /**
     * Synchronized on the same lock as the success callback, so checking for a token, adding the
     * child and testing currentlyRunningCall happen as one step. With a token present the listener
     * is answered synchronously on the calling thread; otherwise it is answered later through its
     * child callback.
     */
    public synchronized void getInstallationToken(final Listener listener) {
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()) {
            // Reported synchronously, before any network work.
            listener.onInitiationFailure(new Exception("Global properties has disabled the native APIs"));
        } else {
            if (hasExistingInstallationToken()) {
                listener.onInitiationSuccess(getExistingOccasioInstallation(), listener);
            } else {
                // A child is added on every call, even while a request is already running, so
                // every waiting listener is answered by the one response.
                parentInstallationCallback.add(new ThreadedRetrofitCallback.Parent.Child<InstallationResponse, Installation, ErrorResponse>() {
                    @Override
                    public void onThreadedResponseUnsuccessful(ErrorResponse errorResponse) {
                        listener.onInitiationFailure(errorResponse.getThrowable());
                    }

                    @Override
                    public void onThreadedResponseSuccessful(Installation installation) {
                        listener.onInitiationSuccess(installation, listener);
                    }

                    @Override
                    public void onThreadedFailure(@NonNull Call<InstallationResponse> call, @NonNull Throwable t) {
                        listener.onInitiationFailure(t);
                    }
                });
                // Only the first waiting caller starts the request; later callers rely on the
                // child they just added.
                if (currentlyRunningCall == null) {
                    currentlyRunningCall = getCall();
                    currentlyRunningCall.enqueue(parentInstallationCallback);
                }
            }
        }
    }

    /**
     * True when an installation is held in memory or the token key is present in preferences.
     */
    public boolean hasExistingInstallationToken() {
        return installation != null || BaseOccasioApplication.getSharedPreferences().contains(SP_INSTALLATION_TOKEN);
    }

    /**
     * If another request already stored a newer token, clearInstallation keeps it, so this caller
     * gets that token instead of starting another request.
     */
    public synchronized void getNewInstallationToken(Installation expiredInstallation, final Listener callback) {
        clearInstallation(expiredInstallation);
        getInstallationToken(callback);
    }

    /**
     * Adds platform, version, data-version and api-key headers to every request of the
     * unauthenticated client; InstalledInterceptor replaces only the Authorization value.
     */
    private static class BaseInterceptor implements Interceptor {
        protected String getAuthorizationHeader() {
            return String.format("ParkApp api-key=\"%1$s\"",
                    BaseOccasioApplication.getContext().getApiKey());
        }

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            final Request request = chain.request();
            // addHeader appends rather than replaces, so a header of the same name already on the
            // request is kept alongside the new one.
            Request.Builder newRequest = request.newBuilder()
                    .addHeader("Occasio-Platform", "Android")
                    .addHeader("Occasio-Platform-Version", Build.VERSION.RELEASE)
                    .addHeader("Authorization", getAuthorizationHeader())
                    .addHeader("Occasio-Data-Version", OccasioDataVersion.getInstance().getCurrent())
                    .addHeader("Occasio-Native-Version", "1.0.257+e5986b6")
                    .addHeader("Occasio-App-Version", BaseOccasioApplication.getContext().getAppVersionName())
                    .addHeader("Occasio-App-Build", String.valueOf(BaseOccasioApplication.getContext().getAppVersionCode()));

            // Add a date header if there isn't one already.
            if (TextUtils.isEmpty(chain.request().header("Date"))) {
                newRequest.addHeader("Date", DateFormatter.getInstance().format(Calendar.getInstance()));
            }

            // Requests with a body are sent as multipart form data with a fixed boundary.
            if (chain.request().body() != null && chain.request().body().contentLength() > 0) {
                newRequest.addHeader("Content-type", "multipart/form-data; boundary=s47UC4ujBvwu4tUZny16oB9EYPIK2lYen2gqiaI3cG8N2xg2xG4CuZ88uVFUzeVBcHglTSA5twz4fJCrDwgWt1vy0Ff8gIwp3DPc");
            }

            return chain.proceed(newRequest.build());
        }
    }

    /**
     * Gson fills the final token field from the response JSON by field name.
     */
    public static class InstallationResponse {

        public final String token;

        public InstallationResponse(final String token) {
            this.token = token;
        }

    }

    /**
     * The token is captured when the client is built, so a client keeps sending the token of the
     * Installation that created it.
     */
    private static class InstalledInterceptor extends BaseInterceptor {

        private final String apiInstallationToken;

        private InstalledInterceptor(String apiInstallationToken) {
            this.apiInstallationToken = apiInstallationToken;
        }

        @Override
        final protected String getAuthorizationHeader() {
            return String.format("ParkApp api-key=\"%1$s\", installation-token=\"%2$s\"",
                    BaseOccasioApplication.getContext().getApiKey(),
                    apiInstallationToken);
        }
    }
}
