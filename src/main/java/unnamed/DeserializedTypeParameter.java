/*
 * A type parameter built from a TypeParameterProto within a DeserializationScope. The constructor
 * resolves the name through the scope's name resolver and maps the proto variance. Annotations are
 * held in a DeferredAnnotations built with an AnnotationsLoader, and getAnnotations returns it
 * instead of the empty set passed to the superclass. getUpperBounds rebuilds the bounds from the
 * proto on every call, using the scope's type table and type resolver.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeserializedTypeParameter extends TypeParameterDescriptorBase {
    public final DeserializationScope context;
    public final TypeParameterProto proto;
    public final DeferredAnnotations annotations;

    public DeserializedTypeParameter(DeserializationScope context, TypeParameterProto proto, int index) {
        super(index, AnnotationDefaults.EMPTY, context.containingDeclaration, context.components.storage,
                NameLookup.resolveName(context.nameResolver, proto.name), variance(proto.variance), proto.reified);
        this.context = context;
        this.proto = proto;
        this.annotations = new DeferredAnnotations(context.components.storage, new AnnotationsLoader(this, (byte) 10));
    }

    @Override
    public final List getUpperBounds() {
        DeserializationScope context = this.context;
        TypeLookupTable typeTable = context.typeTable;
        TypeParameterProto proto = this.proto;
        List upperBounds = proto.upperBounds;
        // An empty inline bound list counts as absent, so the id list is consulted instead.
        if (upperBounds.isEmpty()) {
            upperBounds = null;
        }

        // 没有直接给出上界时，按类型表中的 id 查找
        if (upperBounds == null) {
            Iterable upperBoundIds = proto.upperBoundIds;
            ArrayList destination = new ArrayList<>(kotlin.collections.j.l0(upperBoundIds));
            upperBounds = destination;
            for (Integer id : (Iterable<Integer>) upperBoundIds) {
                destination.add(typeTable.get(id.intValue()));
            }
        }

        // With neither inline bounds nor ids, the bound falls back to the built-ins' default type
        // made nullable.
        if (upperBounds.isEmpty()) {
            int marker = TypeDefaults.MARKER;
            BuiltInTypes builtIns = DescriptorLookup.builtInsOf(this);
            return kotlin.collections.j.d(builtIns.getDefaultType().makeNullable());
        }

        TypeResolver typeResolver = context.typeResolver;
        ArrayList result = new ArrayList<>(kotlin.collections.j.l0(upperBounds));
        Iterator iterator = upperBounds.iterator();
        while (iterator.hasNext()) {
            // Each bound, whether inline or looked up by id, is resolved in list order, so the
            // result order matches the proto.
            result.add(typeResolver.resolve((ProtoType) iterator.next()));
        }
        return result;
    }

    @Override
    public final AnnotationSource getAnnotations() {
        return this.annotations;
    }

    private static TypeVariance variance(ProtoVariance protoVariance) {
        // Maps ordinal 0, 1 and 2 to in, out and invariant. Any other ordinal reaches
        // ErrorThrower.throwNothing, and throw null leaves the switch no normal exit.
        switch(protoVariance.ordinal()) {
            case 0:
                return TypeVariance.IN_VARIANCE;
            case 1:
                return TypeVariance.OUT_VARIANCE;
            case 2:
                return TypeVariance.INVARIANT;
            default:
                ErrorThrower.throwNothing();
                throw null;
        }
    }
}
