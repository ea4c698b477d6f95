/*
 * Holds an array-valued annotation argument and turns its elements into argument value objects.
 * There is one object per element, in the same order, and each has a null name.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public final class ArrayValue extends ArgumentValue {
    public final Object[] values;

    public ArrayValue(ArgumentName name, Object[] values) {
        super(name);
        this.values = values;
    }

    public final ArrayList toValueList() {
        Object[] values = this.values;
        ArrayList result = new ArrayList(values.length);

        for (Object value : values) {
            Class valueClass = value.getClass();
            List classes = ArgumentClassRegistry.classes;
            // Each element is sorted by runtime type in this order: enum, annotation, object array
            // (wrapped again as ArrayValue), class literal, then literal. An int[] element is not
            // an Object[], so it becomes a LiteralValue, and a null element throws at getClass.
            result.add(Enum.class.isAssignableFrom(valueClass) ? new EnumValue(null, (Enum) value)
                    : value instanceof Annotation ? new AnnotationValue(null, (Annotation) value)
                    : value instanceof Object[] ? new ArrayValue(null, (Object[]) value)
                    : value instanceof Class ? new ClassLiteralValue(null, (Class) value) : new LiteralValue(null, value));
        }

        return result;
    }
}
