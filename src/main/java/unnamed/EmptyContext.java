/*
 * A singleton coroutine context element that is also its own key. Folding, lookup, key removal and
 * combination all go to the Element default implementations of the Kotlin coroutine library, and
 * only getKey is written here.
 */
package unnamed;

public final class EmptyContext implements kotlin.coroutines.CoroutineContext.Element, kotlin.coroutines.CoroutineContext.Key {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final Object fold(Object initial, kotlin.jvm.functions.Function2 operation) {
        return kotlin.coroutines.CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public final kotlin.coroutines.CoroutineContext.Element get(kotlin.coroutines.CoroutineContext.Key key) {
        return kotlin.coroutines.CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public final kotlin.coroutines.CoroutineContext.Key getKey() {
        // Returning this ties the element to its own key, so get(INSTANCE) on a context holding it
        // finds the element and minusKey(INSTANCE) removes it.
        return this;
    }

    @Override
    public final kotlin.coroutines.CoroutineContext minusKey(kotlin.coroutines.CoroutineContext.Key key) {
        return kotlin.coroutines.CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public final kotlin.coroutines.CoroutineContext plus(kotlin.coroutines.CoroutineContext context) {
        return kotlin.coroutines.CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
