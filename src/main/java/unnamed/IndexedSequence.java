/*
 * A Kotlin Sequence that can also return a sequence for an integer index.
 */
package unnamed;

public interface IndexedSequence extends kotlin.sequences.Sequence {
    kotlin.sequences.Sequence sequenceAt(int i);
}
