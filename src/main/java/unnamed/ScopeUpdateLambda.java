/*
 * A two-argument callback whose kind byte chooses one of seven calls, passing first, second and
 * third as that call's leading arguments, then the composer from the first argument and a value
 * from androidx.compose.runtime.b0.a. Kinds 0 to 5 each have a case, and any other byte value,
 * negatives included, takes the default branch. The second argument must be a non-null Integer,
 * but its value is unused.
 */
package unnamed;

public final class ScopeUpdateLambda implements kotlin.jvm.functions.c {
    /**
     * Selects the branch in invoke; it has to match the types stored in first, second and third,
     * or the casts there throw ClassCastException.
     */
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Given to b0.a with its lowest bit set in every branch but kind 1, which ORs 1 onto the
     * result of b0.a instead.
     */
    public final int changed;

    public ScopeUpdateLambda(Object first, Object second, Object third, int changed, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte kind = this.kind;
        int changed = this.changed;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                ContentAnchor anchor = (ContentAnchor) first;
                androidx.compose.ui.b alignment = (androidx.compose.ui.b) second;
                androidx.compose.runtime.internal.a content = (androidx.compose.runtime.internal.a) third;
                androidx.compose.runtime.g composer = (androidx.compose.runtime.g) obj;
                ((Integer) obj2).intValue();
                AnchoredContentKt.anchoredContent(anchor, alignment, content, composer, androidx.compose.runtime.b0.a(changed | 1));
                return kotlin.g0.a;
            }
            case 1: {
                // Kind 1 calls a method on the holder itself and passes second and third without
                // casting, so any objects are accepted there.
                KeyedContentHolder holder = (KeyedContentHolder) first;
                androidx.compose.runtime.g composer = (androidx.compose.runtime.g) obj;
                ((Integer) obj2).intValue();
                holder.keyedContent(second, third, composer, androidx.compose.runtime.b0.a(changed) | 1);
                return kotlin.g0.a;
            }
            case 2: {
                DecorationSpec spec = (DecorationSpec) first;
                androidx.compose.ui.g modifier = (androidx.compose.ui.g) second;
                androidx.compose.runtime.internal.a content = (androidx.compose.runtime.internal.a) third;
                androidx.compose.runtime.g composer = (androidx.compose.runtime.g) obj;
                ((Integer) obj2).intValue();
                DecorationKt.decoration(spec, modifier, content, composer, androidx.compose.runtime.b0.a(changed | 1));
                return kotlin.g0.a;
            }
            case 3: {
                androidx.compose.ui.g modifier = (androidx.compose.ui.g) first;
                TextSelectionController controller = (TextSelectionController) second;
                androidx.compose.runtime.internal.a content = (androidx.compose.runtime.internal.a) third;
                androidx.compose.runtime.g composer = (androidx.compose.runtime.g) obj;
                ((Integer) obj2).intValue();
                TextFieldRootKt.rootBox(modifier, controller, content, composer, androidx.compose.runtime.b0.a(changed | 1));
                return kotlin.g0.a;
            }
            case 4: {
                EntrySpec spec = (EntrySpec) first;
                EntryStyle style = (EntryStyle) second;
                kotlin.jvm.functions.a action = (kotlin.jvm.functions.a) third;
                androidx.compose.runtime.g composer = (androidx.compose.runtime.g) obj;
                ((Integer) obj2).intValue();
                EntryKt.entry(spec, style, action, composer, androidx.compose.runtime.b0.a(changed | 1));
                return kotlin.g0.a;
            }
            case 5: {
                // Kind 5 passes a SlotState, a modifier and content of type kotlin.jvm.functions.d
                // to androidx.compose.material3.d0.a.
                SlotState slotState = (SlotState) first;
                androidx.compose.ui.g modifier = (androidx.compose.ui.g) second;
                kotlin.jvm.functions.d content = (kotlin.jvm.functions.d) third;
                androidx.compose.runtime.g composer = (androidx.compose.runtime.g) obj;
                ((Integer) obj2).intValue();
                androidx.compose.material3.d0.a(slotState, modifier, content, composer, androidx.compose.runtime.b0.a(changed | 1));
                return kotlin.g0.a;
            }
            default: {
                // The default branch passes the inputs array and the block to holder.withInputs.
                InputsHolder holder = (InputsHolder) first;
                Object[] inputs = (Object[]) second;
                kotlin.jvm.functions.b block = (kotlin.jvm.functions.b) third;
                androidx.compose.runtime.g composer = (androidx.compose.runtime.g) obj;
                ((Integer) obj2).intValue();
                holder.withInputs(inputs, block, composer, androidx.compose.runtime.b0.a(changed | 1));
                return kotlin.g0.a;
            }
        }
    }
}
