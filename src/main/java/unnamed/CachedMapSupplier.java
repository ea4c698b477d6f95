/*
 * Supplies one of two values on demand, chosen by variant. Variant 0 returns the graph from the
 * owner's graphProvider. Any other variant maps each mapped supplier to a NumericId, looking its
 * MappingKey up in the idMapper of the owner's graph session, so the result reflects the ids
 * present when invoke runs.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class CachedMapSupplier implements Function0 {
    public final byte variant;
    public final GraphProviders owner;

    public CachedMapSupplier(GraphProviders owner, byte variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        byte b = this.variant;
        GraphProviders providers = this.owner;
        switch (b) {
            case 0:
                return (CameraGraph) providers.graphProvider.get();
            default:
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                Object obj = providers.mappedSuppliers.get();
                // getClass throws NullPointerException on a null map, as the later getClass calls
                // do for the mapper and the key.
                obj.getClass();
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                    MappingKey key = (MappingKey) entry.getKey();
                    MappedSupplier supplier = (MappedSupplier) entry.getValue();
                    IdMapper idMapper = ((GraphSession) providers.graph()).idMapper;
                    idMapper.getClass();
                    key.getClass();
                    MappedId mappedId = (MappedId) idMapper.ids.get(key);
                    // Keys without an id are skipped, and if two keys share a supplier the later
                    // entry overwrites the earlier one.
                    if (mappedId != null) {
                        linkedHashMap.put(supplier, new NumericId(mappedId.value));
                    }
                }
                return kotlin.collections.w.q0(linkedHashMap);
        }
    }
}
