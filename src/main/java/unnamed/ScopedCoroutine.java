/*
 * At construction, passes itself twice, together with the block, to a library routine and keeps
 * the result as its continuation. onCancel passes that continuation and itself to another library
 * routine.
 */
package unnamed;

public final class ScopedCoroutine extends BaseCoroutine {
    public final kotlin.coroutines.d continuation;

    public ScopedCoroutine(kotlin.coroutines.CoroutineContext context, kotlin.jvm.functions.Function2 block) {
        super(context, true, false);
        this.continuation = kotlin.coroutines.intrinsics.a.c(this, this, block);
    }

    @Override
    public final void onCancel() {
        kotlinx.coroutines.intrinsics.a.b(this.continuation, this);
    }
}
