/*
 * One-argument function: mode 0 runs the argument with operand; any other mode tests for an unset
 * status and a key equal to operand.
 */
package unnamed

class SwitchFunction2(val operand: StateHolder2, val mode: Byte) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? = when (mode.toInt()) {
        0 -> (p1 as ActionRunner).runWith(operand)
        else -> {
            val t = (p1 as StateHolder2)
            !t.status.isSet() && t.key() == operand
        }
    }
}
