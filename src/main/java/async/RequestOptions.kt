/*
 * Base class holding a request's config and priority, defaulting to Priority.DEFAULT.
 */
package async

import request.Priority
import request.RequestConfig

abstract class RequestOptions(@JvmField val config: RequestConfig, @JvmField val policy: Priority = Priority.DEFAULT)
