/*
 * Walks a mutable list in one of two cursor conventions chosen by mode. add, remove and set go
 * straight to the list, so changes show in it at once.
 */
package unnamed

// Mode 0 keeps the cursor on the last returned element; other modes keep it before the next one.
class ModeListIterator(
    @JvmField val list: MutableList<Any?>,
    @JvmField var cursor: Int,
    @JvmField val mode: Byte
) : MutableListIterator<Any?> {

    /**
     * Shifts the starting index into mode 0's convention: index 2 becomes cursor 1, so the first
     * next() returns list[2].
     */
    init {
        if (mode.toInt() != 1) {
            cursor -= 1
        }
    }

    override fun add(element: Any?) {
        when (mode.toInt()) {
            // Mode 0 inserts after the last returned element and moves onto the new one, e.g.
            // cursor 2 inserts at 3 and the cursor becomes 3; otherwise the element goes before
            // the next one and is stepped over.
            0 -> list.add(++cursor, element)
            else -> {
                list.add(cursor, element)
                cursor++
            }
        }
    }

    override fun hasNext(): Boolean = when (mode.toInt()) {
        0 -> cursor < list.size - 1
        else -> cursor < list.size
    }

    override fun hasPrevious(): Boolean = when (mode.toInt()) {
        0 -> cursor >= 0
        else -> cursor > 0
    }

    override fun next(): Any? = when (mode.toInt()) {
        0 -> list[++cursor]
        else -> list[cursor++]
    }

    override fun nextIndex(): Int = when (mode.toInt()) {
        0 -> cursor + 1
        else -> cursor
    }

    override fun previous(): Any? = when (mode.toInt()) {
        0 -> list[cursor--]
        else -> list[--cursor]
    }

    override fun previousIndex(): Int = when (mode.toInt()) {
        0 -> cursor
        else -> cursor - 1
    }

    override fun remove() {
        when (mode.toInt()) {
            0 -> {
                // Removes the last returned element and steps back, so the following next()
                // returns the element that shifted into its place.
                list.removeAt(cursor)
                cursor--
            }

            else -> list.removeAt(--cursor)
        }
    }

    override fun set(element: Any?) {
        // Replaces the element that next() returned last.
        when (mode.toInt()) {
            0 -> list[cursor] = element
            else -> list[cursor - 1] = element
        }
    }
}
