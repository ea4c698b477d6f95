/*
 * Function reference object for Int min, shared as MIN. invoke unboxes both arguments with toInt,
 * so invoke(3, -5) returns -5.
 */
package unnamed

class IntMinFunction : kotlin.jvm.internal.f, Function2<Any?, Any?, Any?> {
    companion object {
        @JvmField
        val MIN: IntMinFunction = IntMinFunction(2, kotlin.math.a::class.java, "min", "min(II)I", 1);
    }

    constructor(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) : super(arity, owner, name, signature, flags);

    override fun invoke(first: Any?, second: Any?): Any? = Math.min((first as Number).toInt(), (second as Number).toInt());
}
