package cynelia.com.occasio.scream.functions.general

import cynelia.com.occasio.io.types.Type

/**
 * Determines the maximum [Comparable] from the input parameters (A and B).
 *
 * @param a the input value a.
 * @param b the input value b.
 * @return the max [Comparable] of a and b.
 */
class Max : AbstractComparableFunction()
{
    companion object
    {
        const val TYPE = "max"
    }

    override fun returnCompared(anyTypeA: Type.Comparable, anyTypeB: Type.Comparable): Type.Comparable = when
    {
        // Because the test is greater-than-or-equal, ties return A. Min returns B on a tie.
        anyTypeA.greaterOrEqual(anyTypeB) -> anyTypeA
        else                                      -> anyTypeB
    }
}
