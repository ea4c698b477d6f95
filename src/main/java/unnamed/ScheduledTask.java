/*
 * Delayed task held in a DelayedTaskQueue and ordered by nanoTime. timeToExecute queues the task
 * under the task's lock and then the queue's lock, keeping the queue's baseTime from moving
 * backward and raising nanoTime to at least that base. dispose takes the same two locks in the
 * same order, removes the task at heapIndex and sets _heap to DISPOSED_TASK, after which the task
 * cannot be queued again. Time comparisons use differences, so they stay correct when nanoTime
 * values wrap.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlinx.coroutines.DisposableHandle;

public abstract class ScheduledTask implements Runnable, Comparable, DisposableHandle {
    /**
     * Holds the queue the task belongs to, or DISPOSED_TASK once disposed.
     */
    private volatile Object _heap;
    public long nanoTime;
    public int heapIndex;

    public ScheduledTask(long nanoTime) {
        this.nanoTime = nanoTime;
        // Starts at -1, which is not a valid array index.
        this.heapIndex = -1;
    }

    /**
     * Returns 2 if the task is already disposed, and 1 without queueing when the volatile int read
     * from eventLoop at kotlinx.coroutines.b0.w is 1. Otherwise it queues the task and returns 0.
     */
    public final int timeToExecute(long now, DelayedTaskQueue queue, kotlinx.coroutines.b0 eventLoop) {
        synchronized (this) {
            if (this._heap == CoroutineSymbols.DISPOSED_TASK) {
                return 2;
            }
            synchronized (queue) {
                ScheduledTask[] tasks = queue.tasks;
                ScheduledTask first = tasks != null ? tasks[0] : null;
                AtomicReferenceFieldUpdater updater = kotlinx.coroutines.b0.t_2;
                if (UnsafeAccess.UNSAFE.getIntVolatile(eventLoop, kotlinx.coroutines.b0.w) == 1) {
                    return 1;
                }
                // An empty queue takes now as its base time.
                if (first == null) {
                    queue.baseTime = now;
                } else {
                    long firstTime = first.nanoTime;
                    // now becomes the earlier of itself and the first task's time, then baseTime
                    // the later of that and its old value; e.g. now 100, first 90, base 80 gives
                    // base 90, and a task due at 85 moves to 90.
                    if (firstTime - now < 0) {
                        now = firstTime;
                    }
                    long baseTime = queue.baseTime;
                    if (now - baseTime > 0) {
                        queue.baseTime = now;
                    } else {
                        now = baseTime;
                    }
                }
                if (this.nanoTime - now < 0) {
                    this.nanoTime = now;
                }
                queue.addTask(this);
                return 0;
            }
        }
    }

    public final void setHeap(DelayedTaskQueue queue) {
        // A disposed task must not join a queue; that case goes to AbortSignal.fail.
        if (this._heap != CoroutineSymbols.DISPOSED_TASK) {
            this._heap = queue;
        } else {
            AbortSignal.fail("Failed requirement.");
        }
    }

    @Override
    public final int compareTo(Object other) {
        ScheduledTask task = (ScheduledTask) other;
        // Subtracting before comparing keeps the order right across long wraparound, e.g. times 5
        // and 3 give 1.
        long j = this.nanoTime - task.nanoTime;
        if (j > 0) {
            return 1;
        }
        return j < 0 ? -1 : 0;
    }

    @Override
    public final void dispose() {
        TaskHeap queue;
        synchronized (this) {
            Object heap = this._heap;
            Symbol disposed = CoroutineSymbols.DISPOSED_TASK;
            if (heap != disposed) {
                if (heap instanceof DelayedTaskQueue) {
                    queue = (DelayedTaskQueue) heap;
                } else {
                    queue = null;
                }
                if (queue != null) {
                    synchronized (queue) {
                        Object current = this._heap;
                        // _heap is read again under the queue lock, and the task is removed only
                        // while it is still a TaskHeap.
                        if ((current instanceof TaskHeap ? (TaskHeap) current : null) != null) {
                            queue.removeAt(this.heapIndex);
                        }
                    }
                }
                // Marking after removal means a second dispose finds DISPOSED_TASK and does
                // nothing.
                _heap = disposed;
            }
        }
    }

    @Override
    public String toString() {
        return "Delayed[nanos=" + this.nanoTime + ']';
    }
}
