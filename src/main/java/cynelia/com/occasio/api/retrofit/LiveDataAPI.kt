/*
 * Retrofit GET of the JSON file named by an API key, returned as an unparsed body.
 */
package cynelia.com.occasio.api.retrofit

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface LiveDataAPI {
    @GET("{api-key}.json")
    fun fetchLiveData(@Path("api-key") apiKey: String): Call<ResponseBody>
}
