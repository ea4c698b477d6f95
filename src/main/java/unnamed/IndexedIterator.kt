/*
 * Iterator over a BuilderMap that checks the map's modification count on each step and returns an
 * entry reference, a key or a value at the current index.
 */
package unnamed

/**
 * Iterates the entries, keys or values of a [BuilderMap], chosen by [kind].
 */
class IndexedIterator(map: BuilderMap, val kind: Byte) : MapIteratorBase(0), MutableIterator<Any?> {
    init {
        this.map = map
        lastIndex = -1
        modificationCount = map.modCount
        advance()
    }

    override fun next(): Any? {
        checkModification()
        val value: Int = index
        val source = map as BuilderMap
        // Indices at or past the map's length end iteration, which is reported through
        // IteratorErrors.noSuchElement.
        if (value < source.length) {
            index = value + 1
            lastIndex = value
            val element: Any? = when (kind) {
                0.toByte() -> MapEntryRef(source, value)
                1.toByte() -> source.keyArray[value]
                else -> source.valueArray!![lastIndex]
            }
            advance()
            return element
        }
        IteratorErrors.noSuchElement()
        return null
    }
}
