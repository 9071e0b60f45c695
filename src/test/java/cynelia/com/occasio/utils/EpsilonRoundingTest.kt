/*
 * Checks the rounding modes parsed from names, including that a value a hair's breadth from an
 * integer rounds as that integer.
 */
package cynelia.com.occasio.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class EpsilonRoundingTest {

    @Test
    fun roundsEachModeAndForgivesFloatingPointNoise() {
        assertEquals(3.0, EpsilonRounding.parse("up").round(2.1), 0.0)
        // The 1e-10 excess is treated as noise, so rounding up gives 2 rather than 3.
        assertEquals(2.0, EpsilonRounding.parse("up").round(2.0000000001), 0.0)
        assertEquals(2.0, EpsilonRounding.parse("down").round(2.9), 0.0)
        assertEquals(3.0, EpsilonRounding.parse("down").round(2.9999999999), 0.0)
        assertEquals(3.0, EpsilonRounding.parse(null).round(2.5), 0.0)
        assertEquals(-3.0, IntegerRounding.parse("nearest").round(-2.5), 0.0)
    }
}
