/*
 * Paints a vector image through a VectorRenderer and flips it horizontally in right-to-left
 * layouts when flipForRtl holds. The alpha and color filter set by the apply methods are stored in
 * fields and passed to every draw, and both apply methods return true. The intrinsic size is read
 * from intrinsicSizeState.
 */
package unnamed;

public final class RtlMirroredPainter extends androidx.compose.ui.graphics.painter.d {
    public float alpha;
    public final CachedState cacheState;
    public androidx.compose.ui.graphics.f colorFilter;
    public final androidx.compose.runtime.w flipForRtl;
    public final androidx.compose.runtime.w intrinsicSizeState;
    public final VectorRenderer vectorPainter;

    public RtlMirroredPainter(VectorImage image) {
        VectorRenderer renderer = new VectorRenderer(image);
        renderer.invalidateCallback = new PainterCallback(this, (byte) 18);
        this.vectorPainter = renderer;
        this.intrinsicSizeState = androidx.compose.runtime.h0.b(
                androidx.compose.ui.geometry.b.a(androidx.compose.ui.geometry.b.b.b()), null, 2, null);
        // Starts false, so nothing is mirrored until this state is set to true.
        this.flipForRtl = androidx.compose.runtime.h0.b(Boolean.FALSE, null, 2, null);
        this.cacheState = new CachedState(kotlin.g0.a, ValuePolicy.DEFAULT);
        // Full opacity until applyAlpha changes it.
        this.alpha = 1.0f;
    }

    @Override
    public final boolean applyAlpha(float f) {
        this.alpha = f;
        return true;
    }

    @Override
    public final boolean applyColorFilter(androidx.compose.ui.graphics.f filter) {
        this.colorFilter = filter;
        return true;
    }

    @Override
    public final long getIntrinsicSize_NH_jbRc() {
        return ((androidx.compose.ui.geometry.b) this.intrinsicSizeState.getValue()).h();
    }

    @Override
    public final void onDraw(androidx.compose.ui.graphics.drawscope.d drawScope) {
        androidx.compose.ui.graphics.f filter = this.colorFilter;
        VectorRenderer renderer = this.vectorPainter;
        // A filter given through applyColorFilter wins; otherwise the renderer's colorFilterState
        // is used.
        if (filter == null) {
            filter = (androidx.compose.ui.graphics.f) renderer.colorFilterState.getValue();
        }
        if (((Boolean) this.flipForRtl.getValue()).booleanValue()
                && drawScope.getLayoutDirection() == androidx.compose.ui.unit.g.Rtl) {
            long pivot = drawScope.o0();
            androidx.compose.ui.graphics.drawscope.c context = drawScope.e0();
            // The size is read before the transform so it can be handed to DrawContextUtil.restore
            // in finally, which runs even if draw throws.
            long previousSize = context.b();
            context.m().j();
            try {
                // mirror horizontally before drawing in right-to-left layouts
                context.e().i(-1.0f, 1.0f, pivot);
                renderer.draw(drawScope, this.alpha, filter);
            } finally {
                DrawContextUtil.restore(context, previousSize);
            }
        } else {
            // Left-to-right layouts, or flipForRtl false, draw with no transform.
            renderer.draw(drawScope, this.alpha, filter);
        }
        this.cacheState.getValue();
    }
}
