/*
 * Mutable integer counter that adds signed deltas to count through add.
 */
package counter

data class DeltaCounter(var count : Int = 0) {

    fun add(i : Int) {
        count += i
    }
}
