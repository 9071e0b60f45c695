package cynelia.com.occasio.api.retrofit;

import cynelia.com.occasio.api.retrofit.requests.APIInstallation;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The one call made before an installation token exists.
 */
public interface OccasioAPI {

    /**
     * Registers this installation; the answer carries its token.
     */
    @POST("installation")
    Call<APIInstallation.InstallationResponse> createInstallation(
            @Header("Idempotency-Key") String idempotencyKey,
            @Body RequestBody body);
}
