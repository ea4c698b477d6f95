/*
 * Builds a static table from enum ordinal to a small case number, sized by the enum's values. Each
 * assignment sits in its own try that ignores NoSuchFieldError, so a missing constant leaves only
 * its own entry at 0.
 */
package unnamed;

public abstract class ReflectKindSwitchMap {
    public static final int[] $SwitchMap$kotlin$reflect$h$a;

    static {
        int[] ordinals = new int[kotlin.reflect.h.a.values().length];
        try {
            kotlin.reflect.h.a entry = kotlin.reflect.h.a.INSTANCE;
            ordinals[2] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[kotlin.reflect.h.a.INSTANCE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kotlin.reflect.h.a entry = kotlin.reflect.h.a.INSTANCE;
            ordinals[3] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$kotlin$reflect$h$a = ordinals;
    }
}
