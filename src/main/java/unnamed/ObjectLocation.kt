package unnamed

class ObjectLocation(group : Int, dataOffset: Int?) {
    /**
     * The group within which the object resides.
     */
    val group: Int = group

    /**
     * The element offset in the group, or null.
     */
    val dataOffset: Int? = dataOffset

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ObjectLocation) return false

        if (group != other.group) return false
        if (dataOffset != other.dataOffset) return false

        return true
    }

    override fun hashCode(): Int {
        var result = group
        // A null dataOffset hashes like offset 0; equals still tells the two apart.
        result = 31 * result + (dataOffset ?: 0)
        return result
    }

    override fun toString(): String {
        return "ObjectLocation(group=$group, dataOffset=" + dataOffset + ')'
    }
}
