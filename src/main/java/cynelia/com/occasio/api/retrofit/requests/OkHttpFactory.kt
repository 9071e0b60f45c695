/*
 * Builds OkHttp request bodies for the JSON API calls, all using one UTF-8 JSON media type that is
 * parsed once when the object is first used.
 */
package cynelia.com.occasio.api.retrofit.requests

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Request bodies for the JSON calls.
 */
object OkHttpFactory {
    private val JSON_MEDIA_TYPE: MediaType = "application/json; charset=utf-8".toMediaType()

    @JvmStatic
    fun getJsonMediaType(): MediaType = JSON_MEDIA_TYPE

    @JvmStatic
    fun getBody(json: String, mediaType: MediaType): RequestBody = json.toRequestBody(mediaType)
}
