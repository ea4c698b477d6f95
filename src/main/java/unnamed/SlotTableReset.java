/*
 * Moves a slot table writer back to its start: marks are recalculated, the group range spans
 * capacity minus the gap, and slot cursors and node count go to zero.
 */
package unnamed;

public final class SlotTableReset extends SlotOperation {
    public static final SlotTableReset DEFAULT = new SlotTableReset(0, 0, 3);

    public SlotTableReset(int i, int i2, int i3) {
        super(i, i2, i3);
    }

    @Override
    public final void resetSlots(OperationArguments arguments, androidx.compose.runtime.a applier, SlotTableWriter writer, RememberTracker tracker, OperationContext context) {
        if (writer.insertCount != 0) {
            androidx.compose.runtime.h.a("Cannot reset when inserting");
        }
        writer.recalculateMarks();
        writer.currentGroup = 0;
        // For capacity 16 and a gap of 6, currentGroupEnd becomes 10.
        writer.currentGroupEnd = writer.capacity() - writer.groupGapLength;
        writer.currentSlot = 0;
        writer.currentSlotEnd = 0;
        writer.nodeCount = 0;
    }
}
