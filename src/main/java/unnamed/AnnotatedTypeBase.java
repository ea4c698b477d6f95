/*
 * Gives an annotated type a nullability hook and a text form built from its annotations,
 * constructor, arguments and nullable mark; substitution returns the type unchanged.
 */
package unnamed;

import java.util.Iterator;

public abstract class AnnotatedTypeBase extends WrappedTypeBase implements TypeMarker, TypeTrait {
    /**
     * Forwards to the abstract withNullabilityImpl, so each subclass decides how to produce its
     * AnnotatedTypeBase copy.
     */
    @Override public WrappedTypeBase withNullability(boolean nullable) {
        return withNullabilityImpl(nullable);
    }

    public abstract AnnotatedTypeBase withNullabilityImpl(boolean nullable);

    @Override public String toString() {

        StringBuilder builder = new StringBuilder();
        Iterator annotations = getAnnotations().iterator();

        while (annotations.hasNext()) {
            // Each annotation is written as its rendered text in brackets plus a space, so two
            // annotations give "[a] [b] " before the constructor.
            String[] parts = new String[]{"[", TypeRenderer.standard.renderAnnotation((TypeAnnotation) annotations.next(), null), "] "};

            for (int i = 0; i < 3; i++) {
                builder.append(parts[i]);
            }
        }
        builder.append(getConstructor());
        // Arguments are only written when the list is non-empty, so a type without arguments gets
        // nothing between its constructor and the optional "?".
        if (!getArguments().isEmpty()) {
            kotlin.collections.j.s0(getArguments(), builder, ", ", "<", ">", null, 112);
        }
        if (isMarkedNullable()) {
            builder.append("?");
        }
        return builder.toString();
    }

    public AnnotatedTypeBase withSubstitution(TypeSubstitutor substitutor) {
        // Only the null check on the substitutor runs; the same instance is returned.
        substitutor.getClass();
        return this;
    }
}
