/*
 * Key made of name, tag, enabled flag and kind, with equality and hashing written out by hand.
 */
package unnamed

import androidx.compose.material3.c0

class ValueKey(
    val name: String,
    val tag: String?,
    val enabled: Boolean,
    val kind: c0
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValueKey) return false
        if (this.name != other.name) return false
        if (this.tag != other.tag) return false
        if (this.enabled != other.enabled) return false
        // Kind is compared by identity rather than equals, so two distinct but equal kind
        // instances make the keys unequal.
        if (this.kind !== other.kind) return false
        return true
    }

    override fun hashCode(): Int {
        var i = name.hashCode()
        i = i * 31 + (tag?.hashCode() ?: 0)
        i = HashCombiner.combine(i * 31, 31, enabled) + kind.hashCode()
        return i
    }
}
