/*
 * Walks a linked chain of ListSegment objects without locks, finding the first segment whose id is
 * at least the target and that is not removed, appending segments through factory when the chain
 * ends. It returns CLOSED instead when a next link holds that marker.
 */
package unnamed;

public abstract class SegmentLocator {
    public static final MarkerSymbol CLOSED = new MarkerSymbol("CLOSED", (byte) 3);

    public static final Object findSegment(ListSegment segment, long id, kotlin.jvm.functions.c factory) {
        while (true) {
            if (segment.id >= id && !segment.isRemoved()) {
                return segment;
            }
            Object objectVolatile = UnsafeAccess.UNSAFE.getObjectVolatile(segment, LinkedNode.NEXT_OFFSET);
            MarkerSymbol closed = CLOSED;
            if (objectVolatile == closed) {
                return closed;
            }
            ListSegment next = (ListSegment) ((LinkedNode) objectVolatile);
            if (next == null) {
                next = (ListSegment) factory.invoke(Long.valueOf(segment.id + 1), segment);
                // Another thread linked a segment first: retry from the same one
                if (!AtomicHelper.compareAndSet(LinkedNode.NEXT_UPDATER, segment, null, next)) {
                    continue;
                }
                // A segment found removed after linking is unlinked with remove().
                if (segment.isRemoved()) {
                    segment.remove();
                }
            }
            segment = next;
        }
    }
}
