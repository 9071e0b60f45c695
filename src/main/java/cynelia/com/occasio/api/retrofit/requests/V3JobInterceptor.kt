/*
 * Rewrites responses only when the first path segment is v3. A 202 turns into polling of its
 * Location URL, and a success passes through untouched. An error body is rebuilt from the v3 error
 * shape into error.reason and error.flags. poll sleeps on the calling thread between requests
 * inside the OkHttp chain, so the call blocks until the job ends. Every malformed case ends in a
 * V3JobInterceptorException carrying the last HTTP code.
 */
package cynelia.com.occasio.api.retrofit.requests

import json.getStringOrNull
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * An OkHttp [Interceptor] responsible for long-polling asynchronous v3 jobs until a final result is
 * returned.
 *
 * When a v3 endpoint responds with 202, the Location header defines the URL to be polled in order
 * to check the status of the job. While the job is pending, the Retry-After header gives the
 * number of seconds to wait before polling again.
 */
class V3JobInterceptor : Interceptor {

    @Throws(V3JobInterceptorException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Proceed with the request as normal
        val response = chain.proceed(chain.request())

        // Example: /v3/orders matches, while /api/v3/orders does not.
        return if (response.request.url.pathSegments.firstOrNull() == "v3") {
            when {
                response.code == 202 -> {
                    val locationHeader = response.headers["Location"]
                            ?: throw V3JobInterceptorException(
                                response.code,
                                "v3 endpoint returning a 202 but no Location header"
                            )
                    // The poll request keeps the original method, headers and body and swaps only
                    // the URL. Location must be an absolute http or https URL, because
                    // Request.Builder.url rejects anything else with an IllegalArgumentException.
                    val request = chain
                            .request()
                            .newBuilder()
                            .url(locationHeader)
                            .build()
                    // The 202 response is closed before the next proceed so that its connection
                    // can be released.
                    response.close()
                    // Polls the Location URL until the job completes
                    poll(chain, request)
                }
                response.isSuccessful -> {
                    // All is good, pass on the original response
                    response
                }
                else -> {
                    // Long-polling not required, but the response is an error
                    val jsonString = response.body?.string()
                    // An empty or non-JSON body makes the JSONObject constructor throw
                    // JSONException, not the interceptor exception.
                    val jsonObject = jsonString?.let { JSONObject(it) }
                    val body = jsonObject?.toErrorResponseBodyOrNull()
                    // The rebuilt body keeps the original status code, e.g. a 422 stays 422 with a
                    // body of the form {error:{reason,flags}}.
                    if (body != null) {
                        response
                                .newBuilder()
                                .body(body)
                                .code(response.code)
                                .build()
                    } else {
                        throw V3JobInterceptorException(
                                response.code,
                                "Malformed error response"
                        )
                    }
                }
            }
        } else {
            response
        }
    }

    @Throws(V3JobInterceptorException::class)
    private fun poll(
        chain: Interceptor.Chain,
        locationRequest: Request
    ): Response {
        // Declared outside the loop so the final error can use the last response and its parsed
        // body.
        var status: String?
        var response: Response
        var jsonObject: JSONObject?
        do {
            // Reading the body as a string consumes it, so each returned response needs a freshly
            // built body.
            response = chain.proceed(locationRequest)
            val jsonString = response.body?.string()
            jsonObject = if (jsonString != null) JSONObject(jsonString) else null
            // A null status falls into the else branch and stops polling.
            status = jsonObject?.getStringOrNull("status")

            when (status) {
                "succeeded" -> {
                    return try {
                        // getString yields the data value as text. It becomes the new body,
                        // keeping the poll response's code and headers.
                        val data = jsonObject!!.getString("data")
                        response
                                .newBuilder()
                                .body(data.toResponseBody("application/json".toMediaType()))
                                .build()
                    } catch (exception: JSONException) {
                        throw V3JobInterceptorException(
                                response.code,
                                "Succeeded job status has no data key"
                        )
                    }
                }
                "failed" -> {
                    // Overwrite the response body to match a v3 error
                    val responseBody = jsonObject!!.toErrorResponseBodyOrNull()
                    // If error.detail or error.codes is missing, fromJson returns null and the
                    // exception below is thrown.
                    return responseBody
                            ?.let {
                                response
                                        .newBuilder()
                                        .body(responseBody)
                                        // We know this response unsuccessful, 999 is used as an
                                        // arbitrary status code
                                        .code(999)
                                        .build()
                            }
                            ?: throw V3JobInterceptorException(
                                response.code,
                                "Failed job status has malformed error response"
                        )
                }
                "pending" -> {
                    // Close the body of the pending response before polling again
                    response.close()
                    // Example: Retry-After: 3 sleeps 3000 ms. A non-numeric value fails
                    // toLongOrNull and ends polling with an exception.
                    response.headers["Retry-After"]
                            ?.toLongOrNull()
                            ?.let { seconds ->
                                val millis = TimeUnit.SECONDS.toMillis(seconds)
                                Thread.sleep(millis)
                            } ?: throw V3JobInterceptorException(
                        response.code,
                        "Pending job status does not define Retry-After header"
                    )
                }
                // A missing or unsupported status ends the polling
                else -> break
            }
        } while (status != null)

        // The status was missing, or not failed, succeeded, or pending
        val v3Error = jsonObject?.let { V3ErrorResponse.fromJson(it) }
        // Reached after break with an unknown or missing status. A v3 error body is surfaced with
        // its detail and codes. Otherwise the status is reported, e.g. "Unsupported status: null".
        if (v3Error == null) {
            throw V3JobInterceptorException(
                    response.code,
                    "Unsupported status: $status in job response"
            )
        } else {
            throw V3JobInterceptorException(
                    response.code,
                    v3Error.detail,
                    v3Error.codesAsList
            )
        }
    }

    /**
     * codes is kept twice: as the raw JSONArray for rebuilding the error body, and as strings for
     * the exception.
     */
    private class V3ErrorResponse(
        val detail: String,
        val codes: JSONArray,
        val codesAsList: List<String>
    ) {

        companion object {

            /**
             * Any missing key or wrong type in error, codes or detail gives null instead of
             * throwing.
             */
            fun fromJson(json: JSONObject): V3ErrorResponse? {
                return try {
                    val error = json.getJSONObject("error")
                    val codes = error.getJSONArray("codes")
                    val detail = error.getString("detail")
                    val codesAsList = codes.toList()
                    V3ErrorResponse(detail, codes, codesAsList)
                } catch (exception: JSONException) {
                    null
                }
            }

            private fun JSONArray.toList(): List<String> =
                    (0 until length()).map { getString(it) }
        }

    }

    // [-----------------------------------------------------------------------------------------]
    // [ Extensions                                                                                ]
    // [-----------------------------------------------------------------------------------------]

    private fun JSONObject.toErrorResponseBodyOrNull(): ResponseBody? {
        return toErrorResponse()
                ?.toString()
                ?.toResponseBody("application/json".toMediaType())
    }

    /**
     * Example: {error:{detail:"x",codes:["a"]}} becomes {error:{reason:"x",flags:["a"]}}. Every
     * other key of the source object is dropped.
     */
    private fun JSONObject.toErrorResponse(): JSONObject? {
        return V3ErrorResponse
                .fromJson(this)
                ?.let {
                    JSONObject(
                            mapOf(
                                    "error" to mapOf(
                                            "reason" to it.detail,
                                            "flags" to it.codes
                                    )
                            )
                    )
                }
    }

}
