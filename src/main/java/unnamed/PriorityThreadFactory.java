/*
 * Creates threads through a delegate factory, wrapping each Runnable in a PrioritizedRunnable and
 * setting a thread priority derived from the priority value.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    public final int priority;
    public final BaseThreadFactory delegate;

    public PriorityThreadFactory(int priority, BaseThreadFactory delegate) {
        this.priority = priority;
        this.delegate = delegate;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // The first of ten THRESHOLDS entries that priority reaches sets index plus one, so a hit
        // at index 2 gives 3; no hit gives 10, keeping results within 1 to 10.
        int i = 10;
        int i2 = 0;
        while (true) {
            if (i2 >= 10) {
                break;
            } else if (this.priority >= ThreadPriorities.THRESHOLDS[i2]) {
                i = i2 + 1;
                break;
            } else {
                i2++;
            }
        }
        PrioritizedRunnable task = new PrioritizedRunnable(this.priority, runnable);
        Thread newThread = this.delegate.newThread(task);
        newThread.setPriority(i);
        return newThread;
    }
}
