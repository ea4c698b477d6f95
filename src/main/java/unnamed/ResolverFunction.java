/*
 * One-argument function whose kind picks the work, using the shared EncodingPipeline. Kind 0 pairs
 * a state holder with the pipeline's name source in a ScopedName. Any other kind turns a
 * ClassRequest into a ClassStub through the pipeline's storage and lookups.
 */
package unnamed;

import java.util.List;

public final class ResolverFunction implements kotlin.jvm.functions.b {
    public final byte kind;
    public final EncodingPipeline resolver;

    public ResolverFunction(EncodingPipeline resolver, byte kind) {
        this.kind = kind;
        this.resolver = resolver;
    }

    @Override
    public final Object invoke(Object p1) {
        byte kind = this.kind;
        EncodingPipeline resolver = this.resolver;
        switch (kind) {
            case 0: {
                StateHolder2 item = (StateHolder2) p1;

                item.getClass();
                return new ScopedName((NameSource) resolver.nameSource, item, (byte) 0);
            }
            default: {
                ClassRequest request = (ClassRequest) p1;

                request.getClass();
                ClassKey javaDescriptor = request.classKey;
                List signature = request.sizes;
                ClassStub result;

                // A local class key goes to ErrorThrower.throwUnsupportedWithValue; null is
                // returned only if that call returns normally.
                if (!javaDescriptor.isLocal) {
                    ClassKey resolvedParentClass = javaDescriptor.outerKey();
                    // A key with an outer key resolves that outer class through resolveClass,
                    // passing the sizes list through kotlin.collections.j.n0. A top-level key is
                    // looked up by its package name.
                    ResolvedClass memberClass = resolvedParentClass != null
                            ? resolver.resolveClass(resolvedParentClass, kotlin.collections.j.n0(signature))
                            : (ResolvedClass) ((PackageLookup) resolver.packageLookup).invoke(javaDescriptor.packageName);
                    boolean isStatic = javaDescriptor.isNested();
                    Integer position;
                    // The stub's index comes from kotlin.collections.j.H on the sizes list and
                    // falls back to 0 when that is null.
                    result = new ClassStub((StorageProvider) resolver.storage, memberClass, javaDescriptor.shortName(), isStatic,
                            (position = (Integer) kotlin.collections.j.H(signature)) != null ? position.intValue() : 0);
                } else {
                    ErrorThrower.throwUnsupportedWithValue(javaDescriptor, "Unresolved local class: ");
                    result = null;
                }

                return result;
            }
        }
    }
}
