package io.attractions.utils

/**
 * A lazy value for single-threaded use: computed on first read, without locking, and kept.
 */
class UnsynchronizedLazy<T>(initializer: () -> T) : Lazy<T> by lazy(LazyThreadSafetyMode.NONE, initializer)
