/*
 * Builds, once at class load, an insertion-ordered set of class keys from the names of all
 * EntryKind values plus three extra names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class SupportedLocaleTable {
    public static final LinkedHashSet supportedEntries;

    static {
        Iterable collectionHL = (Iterable) EntryKind.all;
        ArrayList items = new ArrayList(kotlin.collections.j.l0(collectionHL));
        Iterator it = collectionHL.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            EntryKind code = (EntryKind) it.next();
            code.getClass();
            Object descriptor = NameRegistry.shared.nameFor(code.label);
            items.add(descriptor);
        }
        // The three extra names are combined with the list through kotlin.collections.j.Q, in a
        // fixed order, before any key is built.
        Iterable n = kotlin.collections.j.Q(items, ExtraNames.first.resolve());
        n = kotlin.collections.j.Q((List) n, ExtraNames.second.resolve());
        n = kotlin.collections.j.Q((List) n, ExtraNames.third.resolve());

        // A LinkedHashSet drops keys equal to earlier ones and keeps the first-seen order.
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        for (StateHolder2 entry : (Iterable<StateHolder2>) n) {
            entry.getClass();
            linkedHashSet.add(new ClassKey(entry.parent(), entry.path.shortName()));
        }
        supportedEntries = linkedHashSet;
    }
}
