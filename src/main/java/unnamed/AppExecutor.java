package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executor that runs tasks either on a single background thread or through a Handler.
 */
public final class AppExecutor implements Executor {
    /**
     * Mode 0 holds a single-thread ExecutorService, so tasks run one at a time in submission
     * order. Mode 1 holds a Handler.
     */
    public final Object delegate;
    public final byte mode;

    public static volatile AppExecutor instance; // Initialized once to handle all tasks on the background thread

    /**
     * Returns the shared [Executor] instance.
     *
     * @return [Executor] with a single thread instance.
     */
    public static Executor getExecutor() {
        // Double-checked locking. The volatile field ensures other threads see a fully constructed
        // executor.
        if (AppExecutor.instance != null) {
            return AppExecutor.instance;
        }

        synchronized (AppExecutor.class) {
            if (AppExecutor.instance == null) {
                AppExecutor.instance = new AppExecutor();
            }
        }

        return AppExecutor.instance;
    }

    public AppExecutor() {
        this.mode = 0;
        this.delegate = Executors.newSingleThreadExecutor(new BackgroundThreadFactory((byte) 0));
    }

    @Override public final void execute(Runnable command) {
        switch (this.mode) {
            case 0: ((ExecutorService) this.delegate).execute(command); break;
            default: {
                command.getClass();
                Handler handler = (Handler) this.delegate;
                // post returns false when the handler rejects the task. That case is passed to
                // HandlerErrors.onPostFailed.
                if (!handler.post(command)) {
                    HandlerErrors.onPostFailed(handler);
                }
            }
        }
    }

    public AppExecutor(Handler handler) {
        this.mode = 1;
        handler.getClass();
        this.delegate = handler;
    }
}
