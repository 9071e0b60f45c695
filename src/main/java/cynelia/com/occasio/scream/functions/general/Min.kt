package cynelia.com.occasio.scream.functions.general

import cynelia.com.occasio.io.types.Type

/**
 * Determines the minimum [Comparable] from the input parameters (A and B).
 *
 * If A = B: B will be returned.
 *
 * @param a the input value a.
 * @param b the input value b.
 * @return the min [Comparable] of a and b (or b if a equals b).
 */
class Min : AbstractComparableFunction()
{
    companion object
    {
        const val TYPE = "min"
    }

    override fun returnCompared(anyTypeA: Type.Comparable, anyTypeB: Type.Comparable): Type.Comparable = when
    {
        // Because the test is strictly less-than, a tie falls through to B. Max returns A on a
        // tie.
        anyTypeA.lessThan(anyTypeB) -> anyTypeA
        else                          -> anyTypeB
    }
}
