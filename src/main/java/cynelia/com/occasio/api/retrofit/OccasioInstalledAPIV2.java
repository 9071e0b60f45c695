/*
 * Declares payment endpoints: payment-method lookups for two providers, keyed by amount (plus
 * locale and channel for one of them), and posting a payment with a body the caller builds. Each
 * method sends an Idempotency-Key header.
 */
package cynelia.com.occasio.api.retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OccasioInstalledAPIV2 {

    /**
     * Query values are passed as strings, and when a value is null Retrofit leaves that parameter
     * out.
     */
    @GET("commerce-payment-method/adyen")
    Call<ResponseBody> getAdyenPaymentMethods(
            @Header("Idempotency-Key") String idempotencyKey,
            @Query("amount") String amount,
            @Query("shopperLocale") String shopperLocale,
            @Query("channel") String channel
    );

    @GET("commerce-payment-method/freedompay")
    Call<ResponseBody> getFreedompayPaymentMethods(
            @Header("Idempotency-Key") String idempotencyKey,
            @Query("amount") String amount
    );


    @POST("commerce-payment")
    Call<ResponseBody> postCommercePayment(
            @Header("Idempotency-Key") String key,
            @Body RequestBody body
    );
}
