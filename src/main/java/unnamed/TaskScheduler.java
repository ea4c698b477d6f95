/*
 * Coroutine dispatcher base that keeps a use count and a queue of pending tasks. The count packs
 * two counters into one long: calls with true add or subtract 2^32, and calls with false add or
 * subtract 1. enqueueTask queues tasks in order and runNextTask runs them one at a time.
 * Subclasses supply shutdown and the next task time.
 */
package unnamed;

public abstract class TaskScheduler extends kotlinx.coroutines.k {

    public static final int DEFAULT_FLAGS = 0;

    public long refCount;
    public boolean shuttingDown;
    public kotlin.collections.ArrayDeque pendingTasks;

    @Override
    public final kotlinx.coroutines.k Y(int i, String name) {
        // Parallelism is checked first; a non-null name wraps this in a NamedDispatcher, otherwise
        // this dispatcher itself is returned.
        CommonUtils.checkPositiveParallelism(i);
        if (name != null) {
            return new NamedDispatcher(this, name);
        }
        return this;
    }

    public final void decrementUseCount(boolean z) {
        // For example, a count of 2^32 + 1 after decrementUseCount(false) becomes 2^32, which is
        // still positive, so no shutdown; shutdown runs once the count is zero or below and
        // shuttingDown is set.
        this.refCount -= z ? 4294967296L : 1L;
        if (this.refCount <= 0L && this.shuttingDown) {
            shutdown();
        }
    }

    public final void enqueueTask(kotlinx.coroutines.y task) {
        kotlin.collections.ArrayDeque deque = this.pendingTasks;
        // The queue is created on the first enqueue.
        if (deque == null) {
            deque = new kotlin.collections.ArrayDeque();
            this.pendingTasks = deque;
        }
        deque.addLast(task);
    }

    public final void incrementUseCount(boolean z) {
        this.refCount = (z ? 4294967296L : 1L) + this.refCount;
        // Only an increment with false sets shuttingDown.
        if (!z) {
            this.shuttingDown = true;
        }
    }

    public final boolean runNextTask() {
        kotlinx.coroutines.y task;
        kotlin.collections.ArrayDeque deque = this.pendingTasks;
        // Returns false when no queue exists yet or it is empty; otherwise runs the oldest task on
        // the calling thread and returns true.
        if (deque == null) {
            return false;
        }
        if (deque.isEmpty()) {
            task = null;
        } else {
            task = (kotlinx.coroutines.y) deque.removeFirst();
        }
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }

    public abstract long getNextTaskTime();

    public abstract void shutdown();
}
