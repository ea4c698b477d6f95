/*
 * Factory contract whose create returns another ComposableFactory built from descriptors and
 * items.
 */
package unnamed;

import java.util.ArrayList;

public interface ComposableFactory extends BaseSource {
    ComposableFactory create(Descriptor descriptor, ArrayList items, Descriptor target, kotlin.s extra);
}
