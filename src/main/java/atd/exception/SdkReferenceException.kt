/*
 * Defines an exception that carries request parameters, a message version and device data, and
 * exposes them through three read-only properties. Each getter wraps the exception in a
 * one-element array, draws integers from the selector objects and passes them with two fixed
 * constants to the companion's dispatch. Dispatch derives a branch number from those integers and
 * returns one of the exception's private fields. The companion's cursor fields are shared by all
 * instances and rewritten on every dispatch call.
 */
package atd.exception

import atd.message.DeviceData
import atd.message.MessageVersion
import atd.request.RequestParameters
import atd.selector.SelectorCounter
import atd.selector.SelectorNoise
import atd.selector.SelectorOffset
import atd.selector.SelectorSalt
import atd.selector.SelectorSeed
import atd.selector.SelectorStep

class SdkReferenceException @JvmOverloads constructor(
    detailMessage: String,
    private val authParams: RequestParameters,
    version: MessageVersion,
    deviceDataValue: DeviceData = DeviceData.NONE
) : Exception(detailMessage) {
    /**
     * Read only by dispatch, through the exception passed in args[0].
     */
    private val msgVersion = version
    private val devData = deviceDataValue

    val authenticationRequestParameters: RequestParameters
        get() {
            val args = arrayOf<Any?>(this)
            val first = SelectorSeed.next()
            val second = SelectorCounter.next()
            val third = SelectorCounter.next()
            // The returned field depends on the branch dispatch computes; if it yields another
            // field's type, this cast throws ClassCastException.
            return dispatch(first, second, SelectorOffset.next(), 750955839, args, third, -750955838) as RequestParameters
        }

    val deviceData: DeviceData
        get() {
            val args = arrayOf<Any?>(this)
            val first = SelectorCounter.next()
            val second = SelectorSalt.next()
            val third = SelectorNoise.next()
            return dispatch(first, second, SelectorStep.next(), -775300046, args, third, 775300048) as DeviceData
        }

    val messageVersion: MessageVersion
        get() {
            val args = arrayOf<Any?>(this)
            val first = SelectorCounter.next()
            val second = SelectorStep.next()
            val third = SelectorOffset.next()
            return dispatch(first, second, SelectorCounter.next(), -997197387, args, third, 997197387) as MessageVersion
        }

    companion object {
        /**
         * i is taken before the increment, so call 0 refreshes, as do calls 7273628, 14546256 and
         * so on; after Int overflow the remainder turns negative but is still zero only at
         * multiples.
         */
        var counter = 0
        var cachedMemory = 0

        // Refreshes the cached total memory once every 7273628 calls.
        fun nextCounter(): Int {
            val i = counter % 7273628
            counter++
            return if (i == 0) {
                // totalMemory is a Long; toInt keeps only its low 32 bits.
                cachedMemory = Runtime.getRuntime().totalMemory().toInt()
                cachedMemory
            } else {
                cachedMemory
            }
        }

        /**
         * Shared by every instance: each dispatch branch reads one cursor and stores a shifted
         * copy in the other.
         */
        private var cursorA = 0
        private var cursorB = 1

        private var seed = 1
        private var cursorC = run {
            val mixed = seed xor 67
            val shifted = ((seed and 67) or mixed) shl 1
            val negated = -mixed
            ((shifted xor negated) + ((shifted and negated) shl 1)) % 128
        }

        // Picks which stored value to return from the mixed integer arguments.
        fun dispatch(id: Int, a: Int, b: Int, c: Int, args: Array<Any?>, d: Int, e: Int): Any? {
            val notC = c.inv()
            val k1 = (notC or id).inv() or (notC or e).inv()
            val notIdOrC = id.inv() or c
            val k2 = (notIdOrC or e).inv()
            val k3 = (id or e.inv()).inv() or notIdOrC.inv()
            // All of this arithmetic is Int and wraps silently on overflow, so the branch value is
            // the wrapped result.
            val sum = c + e + a + 243328196 * d + 549715570 * b
            val mixed = sum * sum
            val inner = c * 1467389705 + 421362043 + e * 1467387837 + k1 * -934 +
                k2 * -934 +
                k3 * 934 +
                a * 1467388771 + d * -1383267380 + b * 1030937622 + mixed * 484507648
            val branch = -90835549 * c + 1264254976 + -1099560353 * e + k1 * 1643121246 +
                1643121246 * k2 + -1643121246 * k3 +
                1552285696 * a + 781713408 * d + 665583616 * b + 1005256704 * mixed + inner * inner * 1164771328
            // Only branch values 1 and 2 select request parameters and device data; every other
            // value falls to the message version.
            when (branch) {
                1 -> {
                    val obj = args[0] as SdkReferenceException
                    val start = cursorA
                    cursorB = ((start xor 0x33) - ((start and 0x33) shl 1).inv() - 1) % 128
                    val value = obj.authParams
                    val toggled = (start and 0x41.inv()) or (start.inv() and 0x41)
                    val carry = -(-((start and 0x41) shl 1))
                    // Since toggled is start xor 0x41 and carry is the shared bits doubled, step
                    // equals start + 65, so cursorA 0 gives cursorB 65.
                    val step = ((toggled or carry) shl 1) - (carry xor toggled)
                    cursorB = step % 128
                    if (step % 2 == 0) {
                        @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                        val trap = 80 / 0
                    }
                    return value
                }
                2 -> {
                    val obj = args[0] as SdkReferenceException
                    val start = cursorA
                    val low = start and 0x11
                    val high = (start xor 0x11) or low
                    // low is contained in high, so step equals (start and 17) + (start or 17),
                    // which is start + 17; cursorA 0 gives cursorB 17.
                    val step = (low and high) + (high or low)
                    cursorB = step % 128
                    val value2 = obj.devData
                    if (step % 2 == 0) throw NullPointerException()
                    return value2
                }
                else -> {
                    val obj2 = args[0] as SdkReferenceException
                    val start = cursorB
                    val toggled = (start and 0x17.inv()) or (start.inv() and 0x17)
                    val carry = (start and 0x17) shl 1
                    // This sums toggled and carry, giving start + 23, so with cursorB at its
                    // initial 1, cursorA becomes 24.
                    val step = (toggled and carry) + (carry or toggled)
                    cursorA = step % 128
                    val value2 = obj2.msgVersion
                    if (step % 2 != 0) throw NullPointerException()
                    return value2
                }
            }
        }
    }
}
