/*
 * Exception for building a Matrix4 from an array whose size is not 16.
 */
package io.attractions.renvelor.model.geometry.matrix

internal class Matrix4ArraySizeException(
    uncomputedArraySize: Int
) : Exception("Trying to initialise a Matrix4 object with $uncomputedArraySize floats rather than the expected 16")
