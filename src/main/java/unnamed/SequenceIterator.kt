/*
 * Mutable iterator over the keys of a BackedCollection or the values of a BackedValues. It reads
 * through an iterator built from an iteration object that receives this iterator. kind records
 * which source was given and decides whether remove drops a key or a value at index.
 */
package unnamed

class SequenceIterator : MutableIterator<Any?> {
    val kind: Byte
    val source: Any
    var index: Int
    val iterator: BuilderIterator

    constructor(source: BackedValues) {
        kind = 1.toByte()
        this.source = source
        index = -1
        iterator = kotlin.sequences.c.q(BackedValuesIteration(source, this, null))
    }

    constructor(source: BackedCollection) {
        kind = 0.toByte()
        this.source = source
        index = -1
        iterator = kotlin.sequences.c.q(BackedCollectionIteration(source, this, null))
    }

    override fun hasNext(): Boolean = iterator.hasNext();

    override fun next(): Any? = iterator.next();

    override fun remove() {
        // An index of -1 makes remove do nothing. Resetting index afterwards keeps a repeated
        // remove from deleting a second entry.
        val current = index;
        when (kind.toInt()) {
            0 -> {
                if (!(current == -1)) {
                    (this.source as BackedCollection).backing.removeKeyAt(current);
                    index = -1;
                };
            }

            else -> {
                if (!(current == -1)) {
                    (this.source as BackedValues).backing.removeValueAt(current);
                    index = -1;
                };
            }
        };
    }
}
