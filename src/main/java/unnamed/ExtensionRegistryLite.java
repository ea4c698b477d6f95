/*
 * Supplies one shared extension registry, chosen on first request and cached in the volatile field
 * a. A caller that finds a unset takes the class lock, checks again, and then tries the static
 * getEmptyRegistry method of the full registry class by reflection. If that class is absent or the
 * call fails, the plain instance b is used.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class ExtensionRegistryLite {
    /**
     * Null until the first call to a(). It is volatile so that a registry stored under the lock is
     * seen fully by callers that skip the lock.
     */
    public static volatile ExtensionRegistryLite a;
    public static final ExtensionRegistryLite b;

    static {
        ExtensionRegistryLite registry = new ExtensionRegistryLite();
        Map emptyMap = Collections.EMPTY_MAP;
        b = registry;
    }

    public static ExtensionRegistryLite a() {
        SchemaRuntime runtime = SchemaRuntime.instance;
        ExtensionRegistryLite current = a;
        if (current == null) {
            synchronized (ExtensionRegistryLite.class) {
                // The second check under the lock stops two threads that both passed the first
                // null check from choosing a registry twice.
                current = a;
                if (current == null) {
                    // Prefer the empty registry of the full registry class when it is present.
                    Class registryClass = RegistryClassLookup.fullRegistryClass;
                    current = null;
                    if (registryClass != null) {
                        try {
                            // Any exception from the lookup or the invocation is swallowed, which
                            // leaves current null so the fallback to b applies.
                            current = (ExtensionRegistryLite) registryClass.getDeclaredMethod("getEmptyRegistry").invoke((Object) null);
                        } catch (Exception e) {
                        }
                    }
                    if (current == null) {
                        current = b;
                    }
                    a = current;
                }
            }

            return current;
        } else {
            return current;
        }
    }
}
