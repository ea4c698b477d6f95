/*
 * Resolver that returns null for every key and argument.
 */
package unnamed;

public final class NullResolver implements Resolver {
    @Override
    public final ResolutionResult resolve(ResolutionKey key, int i) {
        return null;
    }
}
