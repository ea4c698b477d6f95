/*
 * Pairs a coroutine continuation with a lock object created fresh for each instance.
 */
package unnamed;

public final class LazyHolder {

    public final kotlinx.coroutines.p continuation;

    public final Object lock;

    public LazyHolder(Scope scope, Config config, kotlinx.coroutines.p continuation) {
        this.continuation = continuation;
        this.lock = new Object();
    }
}
