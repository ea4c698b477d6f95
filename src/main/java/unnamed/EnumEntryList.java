/*
 * Presents an enum's values array as a read-only random-access list. Membership and index queries
 * take constant time because they read the entry at each constant's ordinal instead of scanning
 * the array.
 */
package unnamed;

import java.io.Serializable;
import java.util.RandomAccess;

public final class EnumEntryList extends kotlin.collections.AbstractList implements kotlin.enums.EnumEntries, RandomAccess, Serializable {

    public final Enum[] entries;

    public EnumEntryList(Enum[] entries) {
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        Enum entry = (Enum) element;
        // An element counts as present only when the entry at its ordinal is the very same
        // instance, so a constant of another enum with a matching ordinal is rejected.
        return ((Enum) kotlin.collections.g.k0(this.entries, entry.ordinal())) == entry;
    }

    @Override
    public final Object get(int index) {
        Enum[] enumArr = this.entries;
        int length = enumArr.length;
        // Indexes outside 0 to size minus 1 go to the assertion helper with the index and size;
        // the null return comes after that call.
        if (index >= 0 && index < length) {
            return enumArr[index];
        }
        Assertions.throwIndexOutOfBounds(IndexMessages.format(index, length, "index: ", ", size: "));
        return null;
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum) element;
        int ordinal = entry.ordinal();
        // Enum constants are unique instances, so a match means the ordinal itself is the index.
        if (((Enum) kotlin.collections.g.k0(this.entries, ordinal)) == entry) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum) element;
        int ordinal = entry.ordinal();
        // Each constant appears once, so the last index is the same as the first.
        if (((Enum) kotlin.collections.g.k0(this.entries, ordinal)) == entry) {
            return ordinal;
        }
        return -1;
    }
}
