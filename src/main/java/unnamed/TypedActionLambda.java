/*
 * A single-method function object whose kind byte picks one of seven ways to record the stored
 * name on a SignatureBuilder with QualifierConstants.DEFAULT qualifiers, so one class serves
 * several call sites that differ only in kind. Every path casts the target to SignatureBuilder,
 * calls either parameter or returns with one or two qualifier entries, and yields kotlin.g0.a.
 */
package unnamed;

public final class TypedActionLambda implements kotlin.jvm.functions.b {
    public final byte kind;
    public final String name;

    public TypedActionLambda(String name, byte kind) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public final Object invoke(Object target) {
        // Mapping by kind: 0, 5 and any value outside 0 to 5 call parameter with one qualifier; 1
        // calls parameter with two; 2 calls returns with two; 3 and 4 call returns with one. For
        // example, kind 1 with name x records parameter(x, [DEFAULT, DEFAULT]).
        switch(this.kind) {
            case 0: {
                // A target that is not a SignatureBuilder fails here with ClassCastException,
                // before the helper runs.
                return this.addParameter((SignatureBuilder)target, this.name);
            }
            case 1: {
                return this.addParameterPair((SignatureBuilder)target, this.name);
            }
            case 2: {
                return this.addReturnPair((SignatureBuilder)target, this.name);
            }
            case 3: {
                return this.addReturn((SignatureBuilder)target, this.name);
            }
            case 4: {
                return this.addResult((SignatureBuilder)target, this.name);
            }
            case 5: {
                return this.addArgument((SignatureBuilder)target, this.name);
            }
            default: {
                return this.addDefaultParameter((SignatureBuilder)target, this.name);
            }
        }
    }

    private final kotlin.g0 addParameter(SignatureBuilder builder, String name) {
        // getClass() throws NullPointerException on a null builder before anything is recorded;
        // every helper starts this way.
        builder.getClass();
        JavaTypeQualifiers qualifiers = QualifierConstants.DEFAULT;
        builder.parameter(name, new JavaTypeQualifiers[]{qualifiers});
        return kotlin.g0.a;
    }

    private final kotlin.g0 addParameterPair(SignatureBuilder builder, String name) {
        builder.getClass();
        JavaTypeQualifiers qualifiers = QualifierConstants.DEFAULT;
        // Both array entries are the same DEFAULT object; this pair form differs from addParameter
        // only in the array length.
        builder.parameter(name, new JavaTypeQualifiers[]{qualifiers, qualifiers});
        return kotlin.g0.a;
    }

    private final kotlin.g0 addDefaultParameter(SignatureBuilder builder, String name) {
        builder.getClass();
        JavaTypeQualifiers qualifiers = QualifierConstants.DEFAULT;
        builder.parameter(name, new JavaTypeQualifiers[]{qualifiers});
        return kotlin.g0.a;
    }

    private final kotlin.g0 addResult(SignatureBuilder builder, String name) {
        builder.getClass();
        JavaTypeQualifiers qualifiers = QualifierConstants.DEFAULT;
        builder.returns(name, new JavaTypeQualifiers[]{qualifiers});
        return kotlin.g0.a;
    }

    private final kotlin.g0 addReturn(SignatureBuilder builder, String name) {
        builder.getClass();
        JavaTypeQualifiers qualifiers = QualifierConstants.DEFAULT;
        builder.returns(name, new JavaTypeQualifiers[]{qualifiers});
        return kotlin.g0.a;
    }

    private final kotlin.g0 addArgument(SignatureBuilder builder, String name) {
        builder.getClass();
        JavaTypeQualifiers qualifiers = QualifierConstants.DEFAULT;
        builder.parameter(name, new JavaTypeQualifiers[]{qualifiers});
        return kotlin.g0.a;
    }

    private final kotlin.g0 addReturnPair(SignatureBuilder builder, String name) {
        builder.getClass();
        JavaTypeQualifiers qualifiers = QualifierConstants.DEFAULT;
        builder.returns(name, new JavaTypeQualifiers[]{qualifiers, qualifiers});
        return kotlin.g0.a;
    }
}
