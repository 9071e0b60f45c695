package io.attractions.utils

/**
 * 2 raised to an integer power, as a Double (negative powers give fractions).
 */
object PowerOfTwo {
    fun of(exponent: Int): Double = Math.scalb(1.0, exponent)

    fun scaleOf(exponent: Int): Double = of(exponent)
}
