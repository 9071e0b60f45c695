/*
 * Declares the Retrofit endpoints for an installed app: installation and device updates by token,
 * fetching a notification and posting its receipt, location and beacon-ping uploads, and generic
 * verbs against an arbitrary URL. Every method sends an Idempotency-Key header, which lets the
 * server recognise a repeat of the same request, and the base URL comes from the Retrofit instance
 * that builds this interface.
 */
package cynelia.com.occasio.api.retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface OccasioInstalledAPI {

    /**
     * Call<Void> discards any response body, so only the status code reaches the callback.
     */
    @PATCH("installation/{token}")
    Call<Void> patchInstallation(
            @Header("Idempotency-Key") String idempotencyKey,
            @Body RequestBody body,
            @Path("token") String token);

    @PATCH("device/{token}")
    Call<ResponseBody> patchDevice(
            @Header("Idempotency-Key") String idempotencyKey,
            @Body RequestBody body,
            @Path("token") String token);

    @POST("notification/{notificationId}/receipt")
    Call<Void> postNotificationReceipt(
            @Header("Idempotency-Key") String idempotencyKey,
            @Path("notificationId") int id);

    @GET("notification/{notificationId}")
    Call<ResponseBody> getNotification(@Header("Idempotency-Key") String key,
                                @Path("notificationId") int id);

    /**
     * The Date header is a string formatted by the caller, and Retrofit sends it as given.
     */
    @POST("location")
    Call<Void> postLocation(
            @Header("Idempotency-Key") String idempotencyKey,
            @Header("Date") String date,
            @Body RequestBody body);

    @POST("beacon-ping")
    Call<ResponseBody> postBeaconPing(
            @Header("Idempotency-Key") String idempotencyKey,
            @Header("Date") String date,
            @Body RequestBody body);

    /**
     * Unlike postBeaconPing, this addresses an existing ping by its numeric id in the path.
     */
    @PATCH("beacon-ping/{pingId}")
    Call<ResponseBody> patchBeaconPing(
            @Header("Idempotency-Key") String idempotencyKey,
            @Header("Date") String date,
            @Path("pingId") int id,
            @Body RequestBody body);

    @GET
    Call<ResponseBody> getUrl(
            @Header("Idempotency-Key") String idempotencyKey,
            @Url String url
    );

    @PUT
    Call<ResponseBody> putUrl(
            @Header("Idempotency-Key") String idempotencyKey,
            @Url String url
    );

    @POST
    Call<ResponseBody> postToUrl(
            @Header("Idempotency-Key") String idempotencyKey,
            @Url String url
    );

    @PATCH
    Call<ResponseBody> patchUrl(
            @Header("Idempotency-Key") String idempotencyKey,
            @Url String url
    );
    
    @DELETE
    Call<ResponseBody> deleteUrl(
            @Header("Idempotency-Key") String key,
            @Url String url
    );

    /**
     * These WithBody variants pair a caller-supplied URL with a RequestBody whose content and
     * media type the caller builds.
     */
    @POST
    Call<ResponseBody> postWithBody(
            @Header("Idempotency-Key") String key,
            @Url String url,
            @Body RequestBody body
    );

    @PUT
    Call<ResponseBody> putUrlWithBody(
            @Header("Idempotency-Key") String key,
            @Url String url,
            @Body RequestBody body
    );

    @PATCH
    Call<ResponseBody> patchUrlWithBody(
            @Header("Idempotency-Key") String key,
            @Url String url,
            @Body RequestBody body);
}
