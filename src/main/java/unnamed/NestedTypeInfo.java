/*
 * Describes a classifier with its type arguments. When a name is given, it also holds a one-level
 * outer description built from their outer classifiers.
 */
package unnamed;

import java.util.ArrayList;

public final class NestedTypeInfo {
    public final Classifier classifier;
    public final ArrayList typeArguments;
    public final String name;
    public final NestedTypeInfo outer;

    public NestedTypeInfo(Classifier classifier, ArrayList typeArguments, String name) {
        this.classifier = classifier;
        this.typeArguments = typeArguments;
        this.name = name;
        NestedTypeInfo outerInfo = null;
        // The outer info gets a null name, so the chain stops there. Null classifiers or arguments
        // stay null in it, while typeArguments must be non-null whenever name is set.
        if (name != null) {
            Classifier outerClassifier = classifier != null ? classifier.outerClassifier() : null;
            ArrayList destination = new ArrayList<>(kotlin.collections.j.l0(typeArguments));
            for (Classifier argument : (ArrayList<Classifier>) typeArguments) {
                destination.add(argument != null ? argument.outerClassifier() : null);
            }

            outerInfo = new NestedTypeInfo(outerClassifier, destination, null);
        }

        this.outer = outerInfo;
    }
}
