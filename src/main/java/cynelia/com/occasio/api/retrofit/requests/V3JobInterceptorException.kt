/*
 * Exception for an HTTP failure, carrying its status code, reason and flags.
 */
package cynelia.com.occasio.api.retrofit.requests

import java.io.IOException

class V3JobInterceptorException(val httpStatusCode: Int, val reason: String, val flags: List<String> = emptyList())
    : IOException(reason)
