/*
 * Holder of four references set once in the constructor and exposed as public final fields, with
 * no checks, equality or derived state.
 */
package unnamed;

public final class PopupParams {
    public final kotlin.jvm.functions.a content;
    public final androidx.compose.ui.g modifier;
    public final androidx.compose.ui.window.a properties;

    public final androidx.compose.runtime.internal.a composableContent;

    public PopupParams(kotlin.jvm.functions.a content, androidx.compose.ui.g modifier, androidx.compose.ui.window.a properties, androidx.compose.runtime.internal.a composableContent) {
        this.content = content;
        this.modifier = modifier;
        this.properties = properties;
        this.composableContent = composableContent;
    }
}
