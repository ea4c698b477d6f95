package unnamed

/**
 * A [value] together with its [index].
 *
 * @param index the index of the value.
 * @param value the value itself.
 * @constructor Creates an indexed value.
 */
data class IndexedValue<out T>(val index: Int, val value: T)
