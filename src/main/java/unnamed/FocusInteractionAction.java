/*
 * Runs one of two actions for a RippleHostNode, chosen by kind. Kind 0 keeps node.rippleNode in
 * step with the configuration read from RippleLocals.rippleConfiguration: it creates and delegates
 * to a RippleEffectNode, or it undelegates the current one. Each new effect node receives a kind 1
 * instance, which answers with RippleAlphaDefaults.defaultAlpha.
 */
package unnamed;

public final class FocusInteractionAction implements kotlin.jvm.functions.Function0 {

    public final RippleHostNode node;
    public final byte kind;
    
    public FocusInteractionAction(RippleHostNode node, byte kind) {
        this.kind = kind;
        this.node = node;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Attaches or removes the ripple delegate depending on the current local configuration.
                RippleSettings isFocused = (RippleSettings) NodeLocals.currentValueOf(this.node, RippleLocals.rippleConfiguration);
                RippleEffectNode currentNew = this.node.rippleNode;
                // A null configuration removes any attached delegate and clears the field, so a
                // later non-null read builds a fresh effect node.
                if (isFocused == null) {
                    if (currentNew != null) {
                        this.node.undelegate(currentNew);
                    } 
                    this.node.rippleNode = null;
                } else if (currentNew == null) {
                    RippleColorSource resetScope = new RippleColorSource(this.node);
                    FocusInteractionAction dismissAction = new FocusInteractionAction(this.node, (byte) 1);
                    androidx.compose.foundation.interaction.a interactionSource = this.node.interactionSource;
                    boolean drawIndication = this.node.bounded;
                    float elevation = this.node.radius;
                    androidx.compose.animation.core.j colorProducer = RippleDefaultsHolder.defaultAnimationSpec;
                    RippleEffectNode currentNew1 = new RippleEffectNode(interactionSource, drawIndication, elevation, resetScope, dismissAction);
                    // delegate runs before the field is assigned, so rippleNode only ever refers
                    // to a node that is already attached.
                    this.node.delegate(currentNew1);
                    this.node.rippleNode = currentNew1;
                }
                return kotlin.Unit.INSTANCE;
            default:
                RippleSettings isFocused2 = (RippleSettings) NodeLocals.currentValueOf(this.node, RippleLocals.rippleConfiguration);
                return RippleAlphaDefaults.defaultAlpha;
        }
    }
}
