/*
 * Holds an array of child jobs with a volatile count of those not yet completed, starting at the
 * array length (0 for an empty array).
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class ChildJobs {
    
    public final kotlinx.coroutines.u[] children;
    
    private volatile int notCompletedCount$volatile;
    
    /**
     * Gives atomic updates on the volatile count; the name string must match the declared field
     * exactly, or newUpdater throws.
     */
    public static final AtomicIntegerFieldUpdater NOT_COMPLETED_COUNT_UPDATER = AtomicIntegerFieldUpdater.newUpdater(ChildJobs.class, "notCompletedCount$volatile");
    
    public ChildJobs(kotlinx.coroutines.u[] children) {
        this.children = children;
        this.notCompletedCount$volatile = this.children.length;
    }
}
