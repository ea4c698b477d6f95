/*
 * Keeps the interaction source it is given, together with a pressCount value built from 0 when the
 * object is created.
 */
package unnamed;

public final class InteractionState {
    public final androidx.compose.foundation.interaction.a interactionSource;
    public final androidx.compose.runtime.v pressCount;

    public InteractionState(androidx.compose.foundation.interaction.a interactionSource) {
        super();
        this.interactionSource = interactionSource;
        this.pressCount = androidx.compose.runtime.f0.a(0);
    }
}
