/*
 * A stateless singleton that serves as a coroutine context key.
 */
package unnamed;

public final class EmptyContextKey implements kotlin.coroutines.CoroutineContext.Key {
    public static final EmptyContextKey INSTANCE = new EmptyContextKey();
}
