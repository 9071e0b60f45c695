package cynelia.com.occasio.api.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Downloads of the data bundle (a zip), streamed rather than held in memory. A 304 answers that the
 * bundle has not changed.
 */
public interface OccasioInstalledDownloaderAPI {

    @Streaming
    @GET("data-bundle")
    Call<ResponseBody> getDataBundle(
            @Header("Idempotency-Key") String idempotencyKey);

    /**
     * The changes since the bundle version deltaFrom.
     */
    @Streaming
    @GET("data-bundle")
    Call<ResponseBody> getDataBundleDelta(
            @Header("Idempotency-Key") String idempotencyKey,
            @Query("delta_from") String deltaFrom);
}
