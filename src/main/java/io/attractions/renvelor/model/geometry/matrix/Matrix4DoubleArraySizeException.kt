/*
 * Internal exception with no message or cause, visible only inside its module.
 */
package io.attractions.renvelor.model.geometry.matrix

internal class Matrix4DoubleArraySizeException : Exception()
