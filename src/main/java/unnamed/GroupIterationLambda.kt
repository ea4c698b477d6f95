/*
 * Walks the control words of an open-addressing table and lazily yields one item per full slot:
 * key-value entries or keys of a TableOwner's table, keys of a MapHolder's elements, or values of
 * the HashTable behind a SetHolder. invoke picks the receiver cast and the per-slot accessor by
 * kind, and yieldSlots turns each full slot into its index, group times 8 plus byte position, and
 * passes it to that accessor.
 */
package unnamed

import kotlin.sequences.SequenceScope

// Yields the occupied slots of an open-addressing table; [kind] selects the table and what is yielded.
class GroupIterationLambda(private val receiver: Any, private val kind: Byte) :
    suspend (SequenceScope<Any?>) -> Unit {

    override suspend fun invoke(collector: SequenceScope<Any?>) {
        when (kind.toInt()) {
            0 -> {
                val owner = receiver as TableOwner
                // Unlike the other kinds, owner.table is read again for every yielded slot, while
                // the metadata scanned is the array fetched here.
                collector.yieldSlots(owner.table.metadata) {
                    val hash = owner.table
                    EntryView(
                        hash.keys[it],
                        hash.values[it],
                        1
                    )
                }
            }

            1 -> {
                val hash = (receiver as TableOwner).table
                val keys = hash.keys
                collector.yieldSlots(hash.metadata) { keys[it] }
            }

            2 -> {
                val holder = (receiver as MapHolder).elements
                val keys = holder.keys
                collector.yieldSlots(holder.metadata) { keys[it] }
            }

            else -> {
                val hash = (receiver as SetHolder).source as HashTable
                val values = hash.values
                collector.yieldSlots(hash.metadata) { values[it] }
            }
        }
    }

    // Each control word describes a group of 8 slots; a byte below 0x80 marks a full slot.
    private suspend fun SequenceScope<Any?>.yieldSlots(
        words: LongArray,
        item: (Int) -> Any?
    ) {
        // The final word is never scanned: with 3 words, last is 1, so only groups 0 and 1 (slots
        // 0 to 14) are visited.
        val last = words.size - 2
        if (last < 0) return
        var group = 0
        while (true) {
            var word = words[group]
            if ((word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                val count = if (group == last) 7 else 8
                for (i in 0 until count) {
                    if ((word and 0xFF) < 0x80L) yield(item((group shl 3) + i))
                    word = word shr 8
                }
                if (count != 8) return
            }
            if (group == last) return
            group++
        }
    }
}
