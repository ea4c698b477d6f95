/*
 * Captures every argument of one androidx.compose.material3.u.b call and repeats that call with
 * the same inputs each time it is invoked with a composer and an Integer. Both change masks go
 * through androidx.compose.runtime.b0.a; changed gets its lowest bit set first, while changed1 is
 * passed as stored.
 */
package unnamed;

public final class TextFieldLambda implements kotlin.jvm.functions.c {
    public final androidx.compose.ui.g.a modifier;
    public final kotlin.jvm.functions.c textField;
    public final androidx.compose.runtime.internal.a label;
    public final androidx.compose.runtime.internal.a placeholder;
    public final androidx.compose.runtime.internal.a leadingIcon;
    public final androidx.compose.runtime.internal.a trailingIcon;
    public final androidx.compose.runtime.internal.a prefix;
    public final androidx.compose.runtime.internal.a suffix;
    public final boolean singleLine;
    public final LabelPlacement labelPlacement;
    public final LabelProgress labelProgress;
    public final kotlin.jvm.functions.b onLabelMeasured;
    public final androidx.compose.runtime.internal.a container;
    public final androidx.compose.runtime.internal.a supporting;
    public final PaddingSpec padding;
    /**
     * Forwarded as the last two int arguments of u.b, after the composer.
     */
    public final int changed;
    public final int changed1;

    public TextFieldLambda(androidx.compose.ui.g.a modifier, kotlin.jvm.functions.c textField, androidx.compose.runtime.internal.a label, androidx.compose.runtime.internal.a placeholder, androidx.compose.runtime.internal.a leadingIcon, androidx.compose.runtime.internal.a trailingIcon, androidx.compose.runtime.internal.a prefix, androidx.compose.runtime.internal.a suffix, boolean singleLine, LabelPlacement labelPlacement, LabelProgress labelProgress, kotlin.jvm.functions.b onLabelMeasured, androidx.compose.runtime.internal.a container, androidx.compose.runtime.internal.a supporting, PaddingSpec padding, int changed, int changed1) {
        this.modifier = modifier;
        this.textField = textField;
        this.label = label;
        this.placeholder = placeholder;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.prefix = prefix;
        this.suffix = suffix;
        this.singleLine = singleLine;
        this.labelPlacement = labelPlacement;
        this.labelProgress = labelProgress;
        this.onLabelMeasured = onLabelMeasured;
        this.container = container;
        this.supporting = supporting;
        this.padding = padding;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.g composer = (androidx.compose.runtime.g) obj;
        ((Integer) obj2).getClass();
        float f = androidx.compose.material3.u.a;
        // Arguments keep the constructor's order, modifier through padding, followed by composer
        // and the two converted masks; reordering either list sends values to the wrong
        // parameters.
        androidx.compose.material3.u.b(this.modifier, this.textField, this.label, this.placeholder, this.leadingIcon, this.trailingIcon, this.prefix, this.suffix, this.singleLine, this.labelPlacement, this.labelProgress, this.onLabelMeasured, this.container, this.supporting, this.padding, composer, androidx.compose.runtime.b0.a(this.changed | 1), androidx.compose.runtime.b0.a(this.changed1));
        return kotlin.g0.a;
    }
}
