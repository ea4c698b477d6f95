/*
 * Resolves and returns an object for a given ResolveContext.
 */
package unnamed;

public interface Provider2 {
    Object resolve(ResolveContext context);
}
