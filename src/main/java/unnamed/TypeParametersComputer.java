/*
 * A deferred computation over a lazy class descriptor, where the kind byte chooses what invoke
 * yields. Kind 1 resolves each Java type parameter of the owner's class to a descriptor, in
 * declaration order, and yields the list. Kind 0 yields null, and every other kind yields
 * ClassConstructorUtil.createFor(owner).
 */
package unnamed;

import java.util.ArrayList;

public final class TypeParametersComputer implements kotlin.jvm.functions.Function0 {
    public final byte kind;

    public final LazyClassDescriptor owner;

    public TypeParametersComputer(LazyClassDescriptor owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        byte kind = this.kind;
        ArrayList result = null;
        LazyClassDescriptor owner = this.owner;
        switch (kind) {
            case 0:
                if (DescriptorLookup.findContainer(owner) != null) {
                    Object descriptor = owner.enclosing.descriptor;
                }
                // Both paths through kind 0 end here, so this kind always yields null whatever the
                // container lookup finds.
                return null;
            case 1:
                {
                    JavaClassModel javaClass = owner.javaClass;
                    ArrayList typeParameters = javaClass.getTypeParameters();
                    ArrayList resolved = new ArrayList<>(kotlin.collections.j.l0(typeParameters));
                    for (JavaTypeParam parameter : (ArrayList<JavaTypeParam>) typeParameters) {
                        TypeParamDescriptor descriptor = ((TypeParamResolver) owner.context.typeParamResolver).resolve(parameter);
                        // One unresolved parameter stops the whole list. The message is reported
                        // and result, still null at this point, is returned, so callers never
                        // receive a partial list.
                        if (descriptor == null) {
                            ErrorMessages.report("Parameter ", parameter, " surely belongs to class ", javaClass, ", so it must be resolved");
                            return result;
                        }
                        resolved.add(descriptor);
                    }
                    // For a class declared with <K, V>, the list holds K's descriptor and then
                    // V's.
                    result = resolved;
                    return result;
                }
            default:
                return ClassConstructorUtil.createFor(owner);
        }
    }
}
