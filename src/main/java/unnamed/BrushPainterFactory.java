/*
 * Each call to a ignores the size, layout direction and node arguments and returns a new je2 built
 * from the stored brush.
 */
package unnamed;

public final class BrushPainterFactory implements androidx.compose.ui.graphics.m {
    public final u9 brush;

    public BrushPainterFactory(u9 brush) {
        this.brush = brush;
    }

    @Override
    public final PointerUtils a(long size, androidx.compose.ui.unit.g layoutDirection, ResettableNode resettableNode) {
        return new je2(brush);
    }
}
