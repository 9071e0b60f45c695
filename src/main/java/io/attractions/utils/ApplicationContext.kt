package io.attractions.utils

import android.content.Context

/**
 * The application context for code that has no view or activity at hand; set once when the
 * application starts.
 */
object ApplicationContext {
    lateinit var context: Context
}
