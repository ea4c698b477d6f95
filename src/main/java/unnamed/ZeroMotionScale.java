/*
 * A stateless coroutine context element that also supplies a motion scale of 0f; fold, get,
 * minusKey and plus all forward to static helpers on kotlin.coroutines.g.a.a_2, passing this as
 * the element.
 */
package unnamed;

public final class ZeroMotionScale implements MotionScale {
    public static final ZeroMotionScale INSTANCE = new ZeroMotionScale();

    @Override
    public Object fold(Object initial, kotlin.jvm.functions.c operation) {
        return kotlin.coroutines.g.a.a_2.a(this, initial, operation);
    }

    @Override
    public kotlin.coroutines.g.a get(kotlin.coroutines.g.b key) {
        return kotlin.coroutines.g.a.a_2.b(this, key);
    }

    @Override
    public kotlin.coroutines.g minusKey(kotlin.coroutines.g.b key) {
        return kotlin.coroutines.g.a.a_2.c(this, key);
    }

    @Override
    public kotlin.coroutines.g plus(kotlin.coroutines.g context) {
        return kotlin.coroutines.g.a.a_2.d(this, context);
    }

    @Override
    public float zeroValue() {
        return 0f;
    }
}
