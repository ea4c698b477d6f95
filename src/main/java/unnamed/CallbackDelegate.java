/*
 * Forwards start and stop unchanged to the wrapped LifecycleHandler; the constructor's getClass
 * call rejects a null handler with NullPointerException.
 */
package unnamed;

public final class CallbackDelegate implements LifecycleCallback {
    public final LifecycleHandler delegate;

    public CallbackDelegate(LifecycleHandler handler) {
        this.delegate = handler;
        handler.getClass();
    }

    @Override
    public final void start() {
        this.delegate.start();
    }

    @Override
    public final void stop() {
        this.delegate.stop();
    }
}
