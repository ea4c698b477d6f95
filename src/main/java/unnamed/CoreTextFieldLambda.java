/*
 * Holds the inputs of one text field and, when invoked with a composer and an int of flags, builds
 * its modifier chain and passes it, with a CoreTextFieldInnerLambda, to LayoutContainer.layout.
 * The chain starts from a minimum height read from state.minHeightState, adds a LineHeightModifier
 * when line limits are set, and adds a vertical or horizontal scroller chosen by the orientation
 * of scrollerPosition. That scroller follows a cursor offset computed from the selection of value
 * and scrollerPosition.previousSelection, which every built pass overwrites.
 */
package unnamed;

public final class CoreTextFieldLambda implements kotlin.jvm.functions.c {
    public final TextFieldStateHolder state;
    public final androidx.compose.ui.text.g textStyle;
    public final int minLines;
    public final int maxLines;
    /**
     * Shared between passes: previousSelection is read and replaced by every pass that builds the
     * chain.
     */
    public final OrientationWeight scrollerPosition;
    public final EditingValue value;
    public final androidx.compose.ui.text.input.f visualTransformation;
    public final androidx.compose.ui.g firstModifier;
    public final androidx.compose.ui.g secondModifier;
    public final androidx.compose.ui.g thirdModifier;
    public final androidx.compose.ui.g fourthModifier;
    public final ModifierSource modifierSource;
    public final TextSelectionController selectionController;
    public final boolean handlesEnabled;
    public final boolean readOnly;
    public final kotlin.jvm.functions.b onTextLayout;
    public final OffsetMapper offsetMapping;
    public final DensityScope density;

    public CoreTextFieldLambda(TextFieldStateHolder state, androidx.compose.ui.text.g textStyle, int minLines, int maxLines, OrientationWeight scrollerPosition, EditingValue value, androidx.compose.ui.text.input.f visualTransformation, androidx.compose.ui.g firstModifier, androidx.compose.ui.g secondModifier, androidx.compose.ui.g thirdModifier, androidx.compose.ui.g fourthModifier, ModifierSource modifierSource, TextSelectionController selectionController, boolean handlesEnabled, boolean readOnly, kotlin.jvm.functions.b onTextLayout, OffsetMapper offsetMapping, DensityScope density) {
        this.state = state;
        this.textStyle = textStyle;
        this.minLines = minLines;
        this.maxLines = maxLines;
        this.scrollerPosition = scrollerPosition;
        this.value = value;
        this.visualTransformation = visualTransformation;
        this.firstModifier = firstModifier;
        this.secondModifier = secondModifier;
        this.thirdModifier = thirdModifier;
        this.fourthModifier = fourthModifier;
        this.modifierSource = modifierSource;
        this.selectionController = selectionController;
        this.handlesEnabled = handlesEnabled;
        this.readOnly = readOnly;
        this.onTextLayout = onTextLayout;
        this.offsetMapping = offsetMapping;
        this.density = density;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        EditingValue value = this.value;
        long selection = value.selection;
        androidx.compose.runtime.g composer = (androidx.compose.runtime.g) obj;
        int intValue = (Integer) obj2;
        // If composer.D returns false, given whether the low two bits of intValue differ from 2
        // and the lowest bit, the else branch calls composer.A and nothing is built.
        if (composer.D((intValue & 3) != 2, intValue & 1)) {
            if (androidx.compose.runtime.h.c()) {
                androidx.compose.runtime.h.h(-44346382, intValue, -1,
                        "androidx.compose.foundation.text.CoreTextField.<anonymous>.<anonymous> (CoreTextField.kt:551)");
            }
            androidx.compose.ui.g.a companion = androidx.compose.ui.g.a_4;
            TextFieldStateHolder state = this.state;
            androidx.compose.ui.g modifier = androidx.compose.foundation.layout.g0.e(companion,
                    ((androidx.compose.ui.unit.c) state.minHeightState.getValue()).n);
            int minLines = this.minLines;
            int maxLines = this.maxLines;
            LineLimits.validate(minLines, maxLines);
            androidx.compose.ui.text.g textStyle = this.textStyle;
            // Default limits, minLines 1 with maxLines Integer.MAX_VALUE, add no modifier; any
            // other pair, such as 1 and 3, adds a LineHeightModifier.
            if (minLines != 1 || maxLines != Integer.MAX_VALUE) {
                modifier = modifier.c(new LineHeightModifier(textStyle, minLines, maxLines));
            }
            boolean changed = composer.k(state);
            Object remembered = composer.f();
            // A new ProviderLambda over state is made and stored through composer.M only when
            // composer.k(state) is true or composer.f() returned the value of
            // androidx.compose.runtime.g.a_4.a(); otherwise the stored one is reused.
            if (changed || remembered == androidx.compose.runtime.g.a_4.a()) {
                remembered = new ProviderLambda(state, (byte) 13);
                composer.M(remembered);
            }
            kotlin.jvm.functions.a layoutProvider = (kotlin.jvm.functions.a) remembered;
            OrientationWeight scrollerPosition = this.scrollerPosition;
            ScrollOrientation orientation = (ScrollOrientation) scrollerPosition.orientationState.getValue();
            int stability = TextRangeUtils.STABILITY;
            // Follow the selection edge that moved since the last pass, else the selection's minimum
            int cursorOffset = (int) (selection >> 32);
            // With a previous selection whose halves are 3 and 3 and a new one of 3 and 7, the
            // high halves match and the low half 7 differs, so the offset is 7.
            long previousSelection = scrollerPosition.previousSelection;
            if (cursorOffset == (int) (previousSelection >> 32)) {
                cursorOffset = (int) (selection & 0xffffffffL);
                if (cursorOffset == (int) (previousSelection & 0xffffffffL)) {
                    cursorOffset = TextRangeUtils.min(selection);
                }
            }
            // Stored only after the comparison; storing it earlier would make both halves always
            // match, so TextRangeUtils.min would always decide.
            scrollerPosition.previousSelection = selection;
            androidx.compose.ui.text.b text = value.text;
            TransformedContent transformed = VisualTransformations.transform(visualTransformation, text);
            // Ordinal 0 picks the vertical scroller and 1 the horizontal; any other ordinal
            // reaches ErrorThrower.throwNothing, which always throws, so return null is never
            // reached.
            int ordinal = orientation.ordinal();
            androidx.compose.ui.g scrollModifier;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    ErrorThrower.throwNothing();
                    return null;
                }
                scrollModifier = new HorizontalScrollerModifier(scrollerPosition, cursorOffset, transformed, layoutProvider);
            } else {
                scrollModifier = new VerticalScrollerModifier(scrollerPosition, cursorOffset, transformed, layoutProvider);
            }
            // The chain adds, in this order, the scroller, the first and second modifiers, a
            // TextStyleModifier, then the third and fourth modifiers, before
            // ModifierSources.applyTo receives it together with modifierSource.
            LayoutContainer.layout(ModifierSources.applyTo(androidx.compose.ui.draw.b.b(modifier).c(scrollModifier).c(firstModifier)
                    .c(secondModifier).c(new TextStyleModifier(textStyle)).c(thirdModifier).c(fourthModifier), modifierSource),
                    androidx.compose.runtime.internal.b.d(1412697320, true, new CoreTextFieldInnerLambda(selectionController, state,
                            handlesEnabled, readOnly, onTextLayout, value, offsetMapping, density, maxLines), composer, 54),
                    composer, 48);
            if (androidx.compose.runtime.h.c()) {
                androidx.compose.runtime.h.g();
            }
        } else {
            composer.A();
        }
        return kotlin.g0.a;
    }
}
