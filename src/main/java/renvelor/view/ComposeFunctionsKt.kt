/*
 * Composes a supplier with a mapping function into a new supplier.
 */
package renvelor.view

public infix fun <T, R> (() -> T).compose(closure: (T) -> R): () -> R = { closure(this()) }
