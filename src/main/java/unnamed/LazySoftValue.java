/*
 * Computes a value through the initializer on first use and caches it behind a SoftReference, so
 * the garbage collector may drop it and the next invoke recomputes it. A null result is cached as
 * NULL_MARKER, so null is not recomputed while the reference survives.
 */
package unnamed;

import java.lang.ref.SoftReference;

public final class LazySoftValue implements kotlin.jvm.functions.Function0 {
    public volatile SoftReference<Object> cachedValue;

    public final kotlin.jvm.functions.Function0 initializer;

    // stored in place of a null result so that it can be cached
    public static final TypeFactory NULL_MARKER = new TypeFactory((byte) 12);

    public LazySoftValue(Value value, kotlin.jvm.functions.Function0 initializer) {
        // A null initializer is rejected at construction with an illegal-argument error.
        if (initializer == null) {
            AbortSignal.throwIllegalArgument("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties$LazySoftVal.<init> must not be null");
            throw null;
        }
        this.cachedValue = null;
        this.initializer = initializer;
        // A non-null value seeds the cache, so the first invoke can skip the initializer.
        if (value != null) {
            this.cachedValue = new SoftReference<>(value);
        }
    }

    @Override
    public final Object invoke() {
        SoftReference<Object> softReference = this.cachedValue;
        if (softReference != null) {
            Object value = softReference.get();
            // A cleared reference and an empty cache both fall through to recomputing the value.
            if (value != null) {
                if (value == NULL_MARKER) {
                    return null;
                }
                return value;
            }
        }
        Object valueInvoke = this.initializer.invoke();
        // cachedValue is volatile, so a value stored by one thread is seen by later reads on other
        // threads.
        this.cachedValue = new SoftReference<>(valueInvoke != null ? valueInvoke : NULL_MARKER);
        return valueInvoke;
    }
}
