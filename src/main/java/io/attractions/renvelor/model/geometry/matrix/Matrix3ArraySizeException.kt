/*
 * Exception for building a Matrix3 from an array whose size is not 9.
 */
package io.attractions.renvelor.model.geometry.matrix

internal class Matrix3ArraySizeException(
    uncomputedArraySize: Int
) : Exception("Trying to initialise a Matrix3 object with $uncomputedArraySize floats rather than the expected 9")
