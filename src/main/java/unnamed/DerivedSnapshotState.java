/*
 * Holds a value computed from other snapshot state and recomputes it per snapshot only when
 * needed. Each read goes through recalculate. When isValid accepts the readable record, that
 * record is reused; otherwise the calculation runs again while a DependencyRecorder is attached.
 * The result, its dependencies and its hash are stored on a new writable record, unless the policy
 * judges the fresh value equivalent to the stored one. The thread-local ThreadComputationState
 * tracks nesting depth so that only the outermost computation notifies changes. Observer
 * registrations are activated around every computation or replay.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class DerivedSnapshotState extends StateObjectBase implements androidx.compose.runtime.j0 {
    /**
     * The function that getValue and getCurrentRecord pass to recalculate, which takes it as a
     * parameter.
     */
    public final kotlin.jvm.functions.a calculation;
    /**
     * Optional equivalence test. When it is non-null and L reports the new and old values
     * equivalent, the existing record keeps its result and only its dependencies and hash are
     * refreshed.
     */
    public final androidx.compose.runtime.g0 policy;
    /**
     * Head of the record chain handed to SnapshotContext.readable and newWritableRecord. The
     * setter casts, so only DerivedStateRecord instances may be stored.
     */
    public DerivedStateRecord firstRecord;

    /**
     * 对DerivedState进行初始化
     *
     * @param calculation 计算状态值的函数
     */
    public DerivedSnapshotState(kotlin.jvm.functions.a calculation, androidx.compose.runtime.g0 policy) {
        this.calculation = calculation;
        this.policy = policy;
        this.firstRecord = new DerivedStateRecord(SnapshotContext.currentSnapshot().getId());
    }

    @Override
    public final StateRecordBase getFirstStateRecord() {
        return firstRecord;
    }

    @Override
    public final void setFirstStateRecord(StateRecordBase value) {
        this.firstRecord = (DerivedStateRecord) value;
    }

    /**
     * Returns a record whose result fits the snapshot. For a valid record with forcePropagation
     * false, nothing is recomputed or reported, which getCurrentRecord relies on.
     */
    public final DerivedStateRecord recalculate(DerivedStateRecord record, SnapshotHandle snapshot, boolean forcePropagation, kotlin.jvm.functions.a calculation) {
        final Object value;
        DerivedStateRecord newWritableRecord = record;
        if (record.isValid(this, snapshot)) {
            // The record is valid but is being read, so every stored dependency is passed to the
            // snapshot's read observer. Whoever observes this read then also sees the objects this
            // state depends on.
            if (forcePropagation) {
                ObserverList observers = DerivedStateTracking.observers();
                Object[] objects = observers.items;
                int size = observers.count;
                for (int i = 0; i < size; i++) {
                    ((ObserverRegistration) objects[i]).activate();
                }
                try {
                    DependencyMap dependencies = record.dependencies;
                    ThreadLocalValue stateHolder = DerivedStateTracking.computationState;
                    ThreadComputationState threadComputationState = (ThreadComputationState) stateHolder.get();
                    if (threadComputationState == null) {
                        threadComputationState = new ThreadComputationState();
                        stateHolder.set(threadComputationState);
                    }
                    int depth = threadComputationState.computationDepth;
                    Object[] keys = dependencies.keys;
                    int[] counts = dependencies.values;
                    long[] metadata = dependencies.metadata;
                    // Index of the last metadata group. With a metadata array of length 1 this is
                    // -1 and the scan is skipped.
                    int lastGroup = metadata.length - 2;
                    // 遍历依赖表中已占用的槽位，重新通知读取观察者
                    if (lastGroup >= 0) {
                        int i = 0;
                        while (true) {
                            long group = metadata[i];
                            if (((~group << 7) & group & (-9187201950435737472L) ^ -9187201950435737472L) != 0L) {
                                // Eight slots per group except in the last group. For i below
                                // lastGroup, ~(i - lastGroup) is non-negative and the shift gives
                                // 0; at i == lastGroup it is -1 and gives 1, so only 7 slots are
                                // read. Example: with lastGroup 2, the groups read 8, 8, then 7
                                // slots.
                                int groupSize = 8 - ((~(i - lastGroup)) >>> 31);
                                for (int slot = 0; slot < groupSize; slot++) {
                                    if (((group & 255) < 128)) {
                                        // Group i covers indices 8i through 8i+7; for example,
                                        // group 2, slot 3 is index 19 in keys and counts.
                                        int index = (i << 3) + slot;
                                        DependencyObject obj = (DependencyObject) keys[index];
                                        int count = counts[index];
                                        threadComputationState.computationDepth = depth + count;
                                        Function1 observer = snapshot.readObserver();
                                        if (observer != null) {
                                            observer.invoke(obj);
                                        }
                                    }
                                    // Moves the next slot's metadata byte into the low 8 bits
                                    // tested above.
                                    group = group >> 8;
                                }
                                if (groupSize != 8) {
                                    break;
                                }
                            }
                            if (i == lastGroup) {
                                break;
                            }
                            i++;
                        }
                    }
                    threadComputationState.computationDepth = depth;
                    return record;
                } finally {
                    // Deactivation runs in finally, so registrations are released even if a read
                    // observer throws.
                    objects = observers.items;
                    size = observers.count;
                    for (int i = 0; i < size; i++) {
                        ((ObserverRegistration) objects[i]).deactivate();
                    }
                }
            }
            return record;
        }
        // The record is invalid, so the value is recomputed with a fresh recorder handed to the
        // CalculationTask. That recorder later becomes the stored record's dependencies.
        DependencyRecorder dependencyRecorder = new DependencyRecorder();
        ThreadLocalValue stateHolder = DerivedStateTracking.computationState;
        ThreadComputationState threadComputationState = (ThreadComputationState) stateHolder.get();
        if (threadComputationState == null) {
            threadComputationState = new ThreadComputationState();
            stateHolder.set(threadComputationState);
        }
        int depth = threadComputationState.computationDepth;
        ObserverList observers = DerivedStateTracking.observers();
        {
            Object[] objects = observers.items;
            for (int i = 0, size = observers.count; i < size; i++) {
                ((ObserverRegistration) objects[i]).activate();
            }
        }
        try {
            // Depth is one higher while the calculation runs. A nested derived state therefore
            // ends with a non-zero depth and leaves change notification to the outermost call.
            threadComputationState.computationDepth = depth + 1;
            value = PointerUtils.runInSnapshot(new CalculationTask(this, threadComputationState, dependencyRecorder, depth, (byte) 0), calculation);
            threadComputationState.computationDepth = depth;
        } finally {
            Object[] objects = observers.items;
            for (int i = 0, size = observers.count; i < size; i++) {
                ((ObserverRegistration) objects[i]).deactivate();
            }
        }
        Object lock = SnapshotContext.lock;
        synchronized (lock) {
            SnapshotHandle notifySnapshot = SnapshotContext.currentSnapshot();
            Object recordValue = record.result;
            androidx.compose.runtime.g0 policy;
            // The existing record is kept only when a previous result exists and the policy calls
            // the new value equivalent. Otherwise, including when the policy is null or no result
            // was ever computed, a new record is written.
            if (recordValue != DerivedStateRecord.UNSET && (policy = this.policy) != null && policy.L(value, recordValue)) {
                record.dependencies = dependencyRecorder;
                record.resultHash = record.computeHash(this, notifySnapshot);
            } else {
                DerivedStateRecord firstRecord = this.firstRecord;
                StateRecordBase current;
                synchronized (lock) {
                    // The new record copies firstRecord's fields through assign and takes the
                    // current snapshot id. The new dependencies, hash and value then overwrite the
                    // copied ones.
                    current = SnapshotContext.newWritableRecord(firstRecord, this);
                    current.assign(firstRecord);
                    current.snapshotId = notifySnapshot.getId();
                }
                newWritableRecord = (DerivedStateRecord) current;
                DerivedStateRecord derivedStateRecord = newWritableRecord;
                derivedStateRecord.dependencies = dependencyRecorder;
                derivedStateRecord.resultHash = derivedStateRecord.computeHash(this, notifySnapshot);
                derivedStateRecord.result = value;
            }
        }

        ThreadComputationState threadComputationState2 = (ThreadComputationState) DerivedStateTracking.computationState.get();
        // Only the outermost computation, at depth 0, notifies changes. It then stamps the record
        // with the snapshot id and write count seen after that notification.
        if (threadComputationState2 != null && threadComputationState2.computationDepth == 0) {
            SnapshotContext.currentSnapshot().notifyChanges();
            synchronized (lock) {
                SnapshotHandle latest = SnapshotContext.currentSnapshot();
                newWritableRecord.validSnapshotId = latest.getId();
                newWritableRecord.validSnapshotWriteCount = latest.getWriteCount();
            }
            return newWritableRecord;
        }

        return newWritableRecord;
    }


    /**
     * 返回当前快照下的记录，不强制重新通知依赖项的读取。
     */
    public final DerivedStateRecord getCurrentRecord() {
        SnapshotHandle notifySnapshot = SnapshotContext.currentSnapshot();
        // Passes false, so a valid record is returned without reporting its dependencies to the
        // read observer.
        return recalculate((DerivedStateRecord) SnapshotContext.readable(firstRecord, notifySnapshot), notifySnapshot, false, calculation);
    }

    @Override
    public final Object getValue() {
        // The reader is first told it read this state. Then recalculate, with forcePropagation
        // true, also reports each dependency, so even a cached value registers the full dependency
        // set.
        Function1 observer = SnapshotContext.currentSnapshot().readObserver();
        if (observer != null) {
            observer.invoke(this);
        }
        SnapshotHandle notifySnapshot = SnapshotContext.currentSnapshot();
        DerivedStateRecord result = recalculate((DerivedStateRecord) SnapshotContext.readable(firstRecord, notifySnapshot),
                notifySnapshot, true, calculation);

        return result.result;
    }

    @Override
    public final String toString() {
        SnapshotContext.current(firstRecord);
        StringBuilder sb = new StringBuilder("DerivedState(value=");
        DerivedStateRecord current = (DerivedStateRecord) SnapshotContext.current(firstRecord);
        // Shows the result only when the current record is valid for the current snapshot.
        // toString never calls recalculate, so a stale or uncomputed value prints as <Not
        // calculated>.
        sb.append(current.isValid(this, SnapshotContext.currentSnapshot()) ?
                String.valueOf(current.result) : "<Not calculated>").append(")@").append(hashCode());
        return sb.toString();
    }
}
