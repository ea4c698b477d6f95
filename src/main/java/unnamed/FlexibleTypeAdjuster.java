/*
 * Rewrites types into flexible or raw-type projections built from their declarations.
 * substituteType follows type parameters through the typeMapping holder until it reaches a class.
 * It then resolves the lower and upper bounds separately through resolveRawType, using the shared
 * lower- and upper-bound attributes, and joins them into a flexible type. resolveRawType returns a
 * pair: the rewritten type and a flag. The flag is true only when the arguments were built from
 * the class's own type parameters, and it decides how the two bounds are joined.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class FlexibleTypeAdjuster extends TypeTransformer {

    public static final JavaTypeAttributes lowerBoundType;

    public static final JavaTypeAttributes upperBoundType;

    public final TypedHolder typeMapping;

    static {
        // Both attribute sets are built the same way and differ only in flexibility, lower bound
        // or upper bound.
        TypeUsage typeUsage = TypeUsage.COMMON;
        lowerBoundType = JavaTypeAttributes.copyWith(TypeAttributes.create$default(typeUsage, false, null, 5),
                Flexibility.FLEXIBLE_LOWER_BOUND, false, null, null, 61);
        upperBoundType = JavaTypeAttributes.copyWith(TypeAttributes.create$default(typeUsage, false, null, 5),
                Flexibility.FLEXIBLE_UPPER_BOUND, false, null, null, 61);
    }

    public FlexibleTypeAdjuster() {
        TypeFactory create = new TypeFactory((byte) 10);
        this.typeMapping = new TypedHolder(create);
    }

    @Override
    public final TypeArgument transformType(Descriptor key) {
        // Wraps the substituted type in a ProjectedType, using fresh common-usage attributes.
        return new ProjectedType(substituteType(key, new JavaTypeAttributes(TypeUsage.COMMON, false, false, null, 62)));
    }

    public final kotlin.s resolveRawType(AnnotatedTypeBase type, ClassDescriptor descriptor, JavaTypeAttributes attributes) {
        // A constructor with no parameters needs no rewriting, so the type comes back unchanged
        // with false.
        if (type.getConstructor().getParameters().isEmpty()) {
            return kotlin.b0.a(type, Boolean.FALSE);
        }
        // For a flexible type argument, only the first argument is substituted, keeping its
        // variance, and the type is rebuilt with that single argument.
        if (TypeChecks.isFlexibleTypeArgument(type)) {
            TypeArgument argument = (TypeArgument) type.getArguments().get(0);
            Variance variance = argument.getVariance();
            Descriptor argumentType = argument.getType();
            Descriptor substituted = substituteType(argumentType, attributes);
            List arguments = kotlin.collections.j.d(new ProjectedType(substituted, variance));
            return kotlin.b0.a(CommonUtils.createTypeFromConstructor(type.getAnnotations(), type.getConstructor(), arguments, type.isMarkedNullable()), Boolean.FALSE);
        }
        // Raw types become an ERROR_RAW_TYPE error type named after the constructor.
        if (RawTypes.isRawType(type)) {
            return kotlin.b0.a(ErrorTypes.createErrorType(ErrorTypeKind.ERROR_RAW_TYPE, type.getConstructor().toString()), Boolean.FALSE);
        }
        // Otherwise each declared type parameter gets a projection from typeMapping, and the type
        // is rebuilt on the descriptor's constructor with an ArgumentsSupplier; this is the only
        // path that returns true.
        MemberScope memberScope = descriptor.getMemberScope(this);
        TypeAnnotations annotations = type.getAnnotations();
        TypeConstructor typeConstructor = descriptor.getTypeConstructor();
        Iterable parameters = descriptor.getTypeConstructor().getParameters();
        int size = kotlin.collections.j.l0(parameters);
        ArrayList arguments = new ArrayList<>(size);
        for (Object item : parameters) {
            TypeParameter parameter = (TypeParameter) item;
            TypedHolder typeMapping = this.typeMapping;
            arguments.add(TypeFactory.createProjection(parameter, attributes, typeMapping, typeMapping.resolveParameter(parameter, attributes)));
        }
        return kotlin.b0.a(CommonUtils.createTypeWithFactory(annotations, typeConstructor, arguments, type.isMarkedNullable(), memberScope, new ArgumentsSupplier(descriptor, this, type, attributes)), Boolean.TRUE);
    }

    public final Descriptor substituteType(Descriptor key, JavaTypeAttributes that) {
        Classifier classifier = key.getConstructor().getDeclaration();
        // A type parameter is resolved through typeMapping with copied attributes and then
        // substituted again, recursing until a class is reached.
        if (classifier instanceof TypeParameter) {
            TypeParameter typeParameter = (TypeParameter) classifier;
            JavaTypeAttributes copied = JavaTypeAttributes.copyWith(that, null, true, null, null, 59);
            return substituteType(this.typeMapping.resolveParameter(typeParameter, copied), that);
        }
        if (classifier instanceof ClassDescriptor) {
            // The upper bound's declaration is looked up on its own because it may differ from the
            // lower bound's.
            Classifier classifier2 = CommonUtils.getUpperBoundType(key).getConstructor().getDeclaration();
            if (classifier2 instanceof ClassDescriptor) {
                kotlin.s lowerResult = resolveRawType(CommonUtils.getLowerBoundType(key), (ClassDescriptor) classifier, lowerBoundType);
                AnnotatedTypeBase lowerType = (AnnotatedTypeBase) lowerResult.a();
                boolean lowerChanged = (Boolean) lowerResult.b();
                kotlin.s upperResult = resolveRawType(CommonUtils.getUpperBoundType(key), (ClassDescriptor) classifier2, upperBoundType);
                AnnotatedTypeBase upperType = (AnnotatedTypeBase) upperResult.a();
                boolean upperChanged = (Boolean) upperResult.b();
                // If neither bound was rebuilt from class parameters, CommonUtils joins them;
                // otherwise a FlexibleType is built directly.
                if (!lowerChanged && !upperChanged) {
                    return CommonUtils.makeFlexibleType(lowerType, upperType);
                }
                return new FlexibleType(lowerType, upperType);
            }
            // A non-class upper bound is reported together with both declarations; the null return
            // comes after the report.
            AbortSignal.reportError("For some reason declaration for upper bound is not a class but \"", classifier2, "\" while for lower it's \"", classifier, 34);
            return null;
        }
        // Any other kind of declaration is reported as unexpected.
        Assertions.reportUnexpected(classifier, "Unexpected declaration kind: ");
        return null;
    }
}
