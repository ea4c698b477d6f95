/*
 * Adapts a DoubleMapping to DoubleUnaryOperator. Each kind passes the argument to invoke and
 * converts the returned Number to Double.
 */
package unnamed

import java.util.function.DoubleUnaryOperator

class DoubleFunctionAdapter(val function: kotlin.jvm.internal.h, val kind: Byte) : DoubleUnaryOperator {
    override fun applyAsDouble(d0: Double): Double = when (kind.toInt()) {
        0 -> ((this.function as DoubleMapping).invoke(d0) as Number).toDouble();
        else -> ((this.function as DoubleMapping).invoke(d0) as Number).toDouble();
    };
}
