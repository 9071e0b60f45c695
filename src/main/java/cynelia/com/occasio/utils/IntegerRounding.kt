/*
 * Rounds a value to a whole number in one of three modes. parse maps "up" and "down" and sends
 * null or any other text to NEAREST. round goes through BigDecimal.valueOf, which uses the
 * double's decimal string form.
 */
package cynelia.com.occasio.utils

import java.math.BigDecimal
import java.math.RoundingMode

internal enum class IntegerRounding {
    UP {
        override fun roundScale(numberToRound: BigDecimal): BigDecimal {
            return numberToRound.setScale(0, RoundingMode.CEILING)
        }
    },
    DOWN {
        override fun roundScale(numberToRound: BigDecimal): BigDecimal {
            return numberToRound.setScale(0, RoundingMode.FLOOR)
        }
    },
    /**
     * HALF_UP rounds ties away from zero, so 2.5 gives 3 and -2.5 gives -3.
     */
    NEAREST {
        override fun roundScale(numberToRound: BigDecimal): BigDecimal {
            return numberToRound.setScale(0, RoundingMode.HALF_UP)
        }
    };

    fun round(value: Double): Double {
        return roundScale(BigDecimal.valueOf(value)).toDouble()
    }

    abstract fun roundScale(numberToRound: BigDecimal): BigDecimal

    companion object {

        fun parse(rounding: String?): IntegerRounding {
            return when (rounding) {
                "up" -> {
                    UP
                }
                "down" -> {
                    DOWN
                }
                else -> {
                    NEAREST
                }
            }
        }
    }
}
