/*
 * Exposes one group of a GroupTable as an Iterable; each iterator() call builds a new
 * GroupIterator from the stored table, group, owner and anchor.
 */
package unnamed

class GroupIterable(
    val table: GroupTable,
    val group: Int,
    val owner: GroupOwner,
    val anchor: GroupAnchor
) : GroupData, Iterable<Any?> {

    override fun iterator(): Iterator<Any?> = GroupIterator(table, group, owner, anchor)

    /**
     * Owner is not compared, matching hashCode, which also leaves it out.
     */
    override fun equals(other: Any?): Boolean =
        other is GroupIterable &&
                other.group == group &&
                other.table == table &&
                other.anchor == anchor

    override fun hashCode(): Int {
        var result = group
        result = 31 * result + table.hashCode()
        result = 31 * result + anchor.hashCode()
        return result
    }
}
