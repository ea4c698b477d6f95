/*
 * Forwards onError and onSubscribe to a delegate observer and shuts the executor down after each,
 * so work already queued may finish but no new tasks are accepted.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownCallback extends BaseObserver {
    public final BaseObserver delegate;
    public final ThreadPoolExecutor executor;

    public ExecutorShutdownCallback(BaseObserver delegate, ThreadPoolExecutor executor) {
        super(((byte)10));
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void onError(Throwable t) {
        ThreadPoolExecutor executor = this.executor;
        try {
            this.delegate.onError(t);
        }
        finally {
            // The shutdown sits in finally so that it happens even when the delegate throws.
            executor.shutdown();
        }
    }

    @Override
    public void onSubscribe(LoadResult d) {
        ThreadPoolExecutor executor = this.executor;
        try {
            this.delegate.onSubscribe(d);
        }
        finally {
            executor.shutdown();
        }
    }
}
