package cynelia.com.occasio.utils

import java.math.BigDecimal

// Shifts the value by a small epsilon before rounding, so that floating-point noise
// just past a whole number does not push the result to the next one.
internal enum class EpsilonRounding {
    UP {
        override fun adjust(numberToRound: BigDecimal): BigDecimal {
            // Subtracting before the ceiling keeps 2.0000000001 at 2 rather than 3.
            return IntegerRounding.UP.roundScale(numberToRound.subtract(epsilon))
        }
    },
    DOWN {
        override fun adjust(numberToRound: BigDecimal): BigDecimal {
            // Adding before the floor makes 2.9999999999 round to 3.
            return IntegerRounding.DOWN.roundScale(numberToRound.add(epsilon))
        }
    },
    NEAREST {
        override fun adjust(numberToRound: BigDecimal): BigDecimal {
            return IntegerRounding.NEAREST.roundScale(numberToRound.add(epsilon))
        }
    };

    protected val epsilon: BigDecimal = BigDecimal.valueOf(1e-9)

    fun round(value: Double): Double {
        // valueOf goes through the double's string form, so 0.1 stays 0.1; NaN or infinity throw.
        return adjust(BigDecimal.valueOf(value)).toDouble()
    }

    protected abstract fun adjust(numberToRound: BigDecimal): BigDecimal

    companion object {

        /**
         * Null or any unknown string gives NEAREST.
         */
        fun parse(rounding: String?): EpsilonRounding {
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
