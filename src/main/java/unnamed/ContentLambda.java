/*
 * Wraps one of two composable render calls in a two-argument function object, picked by kind. Kind
 * 0 holds a modifier target and calls ModifierContent.render; kind 1 holds a ContentState and
 * calls StateContent.render.
 */
package unnamed;

public final class ContentLambda implements kotlin.jvm.functions.c {
    public final boolean enabled;
    public final Object target;
    public final int flags;
    public final byte kind;

    public ContentLambda(ContentState target, boolean enabled, int flags) {
        this.enabled = enabled;
        this.target = target;
        this.flags = flags;
        this.kind = 1;
    }
    /**
     * Any nonzero enabled value becomes true.
     */
    public ContentLambda(androidx.compose.ui.g target, int flags, int enabled) {
        this.target = target;
        this.flags = flags;
        this.kind = 0;
        this.enabled = enabled != 0;
    }

    @Override
    public final Object invoke(Object modifier, Object flags) {
        switch (kind) {
            case 0 -> {
                androidx.compose.ui.g modifier2 = (androidx.compose.ui.g) target;
                var composer2 = (androidx.compose.runtime.g) modifier;
                ((Integer) flags).getClass();
                // The stored flags get their lowest bit set before going through
                // androidx.compose.runtime.b0.a; the call's own Integer argument is only
                // null-checked and otherwise unused.
                ModifierContent.render(modifier2, composer2, androidx.compose.runtime.b0.a(this.flags | 1), this.enabled ? 1 : 0);
            }
            default -> {
                ContentState target = (ContentState) this.target;
                var composer = (androidx.compose.runtime.g) modifier;
                ((Integer) flags).getClass();
                StateContent.render(target, enabled, composer, androidx.compose.runtime.b0.a(this.flags | 1));
            }
        }
        return kotlin.g0.a;
    }
}
