/*
 * Lazily supplies camera threading objects chosen by mode: either a Handler on a freshly started
 * HandlerThread or a single-thread executor, reusing the owner's configured executor when one is
 * present. Each thread it creates is passed to the reporter together with a dg3 holding it.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class CameraExecutorProvider implements kotlin.jvm.functions.Function0 {
    public final byte mode;
    public final ao3 owner;
    public final qx reporter;

    public CameraExecutorProvider(ao3 owner, qx reporter, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.reporter = reporter;
    }

    // Mode 0 creates the camera handler, any other mode returns the camera executor.
    @Override
    public final Object invoke() {
        byte mode = this.mode;
        qx reporter = this.reporter;
        ao3 owner = this.owner;
        switch (mode) {
            case 0: {
                hx config = owner.a;
                HandlerThread handlerThread = new HandlerThread("CXCP-Camera-H", -3);
                // The thread must be started before getLooper, which otherwise returns null
                // instead of waiting for the looper to be prepared.
                handlerThread.start();
                reporter.a(ox.THREAD, new dg3(handlerThread, (byte) 6));
                return new Handler(handlerThread.getLooper());
            }
            default: {
                Executor executor = owner.a.a;
                // A configured executor is returned as is and never reported; only a newly built
                // pool goes to the reporter.
                if (executor == null) {
                    sb threadNamer = tb.b(tb.b, "CXCP-Camera-E");
                    executor = Executors.newFixedThreadPool(1, new PriorityThreadFactory(-3, threadNamer));
                    executor.getClass();
                    reporter.a(ox.THREAD, new dg3(executor, (byte) 8));
                }
                return executor;
            }
        }
    }
}
