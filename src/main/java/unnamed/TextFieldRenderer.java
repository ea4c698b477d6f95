/*
 * Function2 that captures every argument of TextComposables.annotatedText. Invoking it with a
 * composer and an Integer calls annotatedText again with the same captured values and flag words,
 * all fixed at construction.
 */
package unnamed;

import java.util.Map;

public final class TextFieldRenderer implements kotlin.jvm.functions.Function2 {

    public final androidx.compose.ui.text.b text;
    public final androidx.compose.ui.g modifier;
    public final androidx.compose.ui.text.g textStyle;
    public final kotlin.jvm.functions.b onTextLayout;
    public final int overflow;
    public final boolean softWrap;
    public final int maxLines;
    public final int minLines;
    public final Map placeholders;
    public final androidx.compose.foundation.text.d selectionController;
    /**
     * Both flag words are stored as given; invoke passes changed, with its lowest bit set, through
     * b0.a, and passes changed1 through b0.a unchanged.
     */
    public final int changed;
    public final int changed1;

    public TextFieldRenderer(androidx.compose.ui.text.b text, androidx.compose.ui.g modifier, androidx.compose.ui.text.g textStyle, kotlin.jvm.functions.b onTextLayout, int overflow, boolean softWrap, int maxLines, int minLines, Map placeholders, androidx.compose.foundation.text.d selectionController, int changed, int changed1) {
        this.text = text;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.onTextLayout = onTextLayout;
        this.overflow = overflow;
        this.softWrap = softWrap;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.placeholders = placeholders;
        this.selectionController = selectionController;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        androidx.compose.runtime.g composer = (androidx.compose.runtime.g) arg1;
        ((Integer) arg2).getClass();
        androidx.compose.ui.text.b text = this.text;
        androidx.compose.ui.g modifier = this.modifier;
        androidx.compose.ui.text.g textStyle = this.textStyle;
        kotlin.jvm.functions.b onTextLayout = this.onTextLayout;
        int overflow = this.overflow;
        boolean softWrap = this.softWrap;
        int maxLines = this.maxLines;
        int minLines = this.minLines;
        Map placeholders = this.placeholders;
        androidx.compose.foundation.text.d selectionController = this.selectionController;
        // OR-ing with 1 sets bit 0 before the call, so changed 0x30 becomes 0x31, while a value
        // that already has bit 0 set stays the same.
        int flags1 = androidx.compose.runtime.b0.a(this.changed | 1);
        int forwardedFlags = androidx.compose.runtime.b0.a(this.changed1);
        TextComposables.annotatedText(text, modifier, textStyle, onTextLayout, overflow, softWrap, maxLines, minLines, placeholders, selectionController, composer, flags1, forwardedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
