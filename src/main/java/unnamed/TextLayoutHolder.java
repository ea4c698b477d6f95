/*
 * Caches an ObserverRegistry built from annotated text, style, placeholders and resolvers, and
 * rebuilds it through updateLayout only when needed. Both paragraph and density stay null until
 * updateLayout is first called.
 */
package unnamed;

import java.util.List;

public final class TextLayoutHolder {
    public final androidx.compose.ui.text.b annotatedString;
    public final androidx.compose.ui.text.g style;
    public final boolean softWrap;
    public final ScreenDensity resolver;
    public final androidx.compose.ui.text.font.c fontFamilyResolver;
    public final List placeholders;
    public androidx.compose.ui.unit.g density;
    public ObserverRegistry paragraph;

    public TextLayoutHolder(androidx.compose.ui.text.b text, androidx.compose.ui.text.g style, boolean softWrap, ScreenDensity resolver, androidx.compose.ui.text.font.c fontFamilyResolver, List placeholders) {
        this.annotatedString = text;
        this.style = style;
        this.softWrap = softWrap;
        this.resolver = resolver;
        this.fontFamilyResolver = fontFamilyResolver;
        this.placeholders = placeholders;
    }

    public final void updateLayout(androidx.compose.ui.unit.g currentDensity) {
        ObserverRegistry currentParagraph = this.paragraph;
        androidx.compose.ui.unit.g previousDensity = this.density;
        // Density is compared by reference, so an equal but distinct density object still forces a
        // rebuild, as does a missing or stale registry.
        if (currentParagraph == null || currentDensity != previousDensity || currentParagraph.isStale()) {
            this.density = currentDensity;
            // The new registry gets the stored style after TextStyleDefaults.resolveDefaults with
            // the current density, not the raw field.
            androidx.compose.ui.text.g mergedStyle = TextStyleDefaults.resolveDefaults(this.style, currentDensity);
            androidx.compose.ui.text.b annotatedString = this.annotatedString;
            List placeholders = this.placeholders;
            ScreenDensity resolver = this.resolver;
            androidx.compose.ui.text.font.c fontFamilyResolver = this.fontFamilyResolver;  
            currentParagraph = new ObserverRegistry(annotatedString, mergedStyle, placeholders, resolver, fontFamilyResolver);
        }
        this.paragraph = currentParagraph;
    }
}
