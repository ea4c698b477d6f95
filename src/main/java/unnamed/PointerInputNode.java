/*
 * A modifier node that forwards pointer events and cancellation to a PointerInputNode2 built in
 * its constructor, records whether focus is active, and widens its touch bounds by the default
 * TouchBoundsSpec converted to pixels.
 */
package unnamed;

public final class PointerInputNode extends DelegatingModifierNode implements FocusObserverNode, TouchBoundsNode, PointerHandlerNode {
    public boolean focused;
    public final PointerInputHandle pointerInputNode;
    public kotlin.jvm.functions.a onEvent;

    public PointerInputNode(kotlin.jvm.functions.a onEvent) {
        this.onEvent = onEvent;
        // The handler is given this node, and the PointerInputNode2 is passed to delegate before
        // being stored in pointerInputNode.
        PointerHandlerLambda handler = new PointerHandlerLambda(this, (byte) 2);
        PointerEventData emptyEvent = androidx.compose.ui.input.pointer.b.a;
        PointerInputNode2 node = new PointerInputNode2(null, null, handler);
        delegate(node);
        this.pointerInputNode = node;
    }

    @Override
    public final void onFocusEvent(ToggleState toggleState) {
        this.focused = toggleState.isActive();
    }

    @Override
    public final void onCancelPointerInput() {
        ((PointerInputNode2) this.pointerInputNode).onCancelPointerInput();
    }

    @Override
    public final long getTouchBoundsExpansion() {
        TouchBoundsSpec spec = TouchBoundsDefaults.DEFAULT;
        // Each side of TouchBoundsDefaults.DEFAULT is rounded to pixels with the layout node's
        // density, then packed in start, top, end, bottom order.
        DensityScope density = NodeUtils.requireLayoutNode(this).density;
        spec.getClass();
        int stability = PackedSizes.STABILITY;
        return PointerUtils.packExpansion(density.roundToPx(spec.start), density.roundToPx(spec.top), density.roundToPx(spec.end), density.roundToPx(spec.bottom));
    }

    @Override
    public final void onPointerEvent(PointerEventData pointerEvent, PointerPassKind pass, long bounds) {
        ((PointerInputNode2) this.pointerInputNode).onPointerEvent(pointerEvent, pass, bounds);
    }
}
