/*
 * Holds one public ConcurrentHashMap that callers share for concurrent lookups and updates.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentRegistry {
    public final ConcurrentHashMap entries = new ConcurrentHashMap();
}
