/*
 * Provider2 backed by Kotlin lazy: the initializer runs on the first resolve, later calls return
 * the same value, and the context is ignored.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class LazyProvider implements Provider2 {
    public final Lazy lazy;

    public LazyProvider(Function0 initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    @Override
    public final Object resolve(ResolveContext context) {
        return this.lazy.getValue();
    }
}
