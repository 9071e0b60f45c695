// Stand-in for Stripe's Android SDK: the callback of an asynchronous Stripe call.
package com.stripe.android

interface ApiResultCallback<ResultType> {
    fun onSuccess(result: ResultType)
    fun onError(e: Exception)
}
