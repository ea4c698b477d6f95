/*
 * A sequence that skips the first count elements of another; DropIterator does the iteration, and
 * sequenceAt folds repeated drops into one.
 */
package unnamed;

import java.util.Iterator;

public final class DropSequence implements kotlin.sequences.a, IndexedSequence {
    public final int count;
    public final kotlin.sequences.a sequence;

    public DropSequence(kotlin.sequences.a sequence, int count) {
        sequence.getClass();
        this.sequence = sequence;
        this.count = count;
        if(count >= 0) {
            return;
        }
        AbortSignal.failWith(StringConcat.of("count must be non-negative, but was ", count, '.'));
        throw null;
    }

    @Override
    public kotlin.sequences.a sequenceAt(int index) {
        // Repeated drops fold into one: count 3 followed by index 2 gives a drop of 5 on the base
        // sequence, and a sum that overflows to negative wraps this sequence instead.
        int total = this.count + index;
        return total < 0 ? new DropSequence(this, index) : new DropSequence(this.sequence, total);
    }

    @Override
    public Iterator iterator() {
        return new DropIterator(this);
    }
}
