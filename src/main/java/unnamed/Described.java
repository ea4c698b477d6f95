/*
 * Declares a single accessor returning an implementing object's b50 descriptor.
 */
package unnamed;

public interface Described {
    b50 getDescriptor();
}
