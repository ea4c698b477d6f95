/*
 * Group node in a vector image tree. It holds ordered children, draws them under its own transform
 * and clip path, and tracks whether the colors of its children allow a single shared tint.
 * insertChild places a child, folds the child's colors into the tint state, hands it this group's
 * invalidate callback and then invalidates. draw rebuilds the matrix and clip path only when their
 * dirty flags are set, then applies both, draws each child and restores the canvas. Changing a
 * transform field or clipPathData has no effect on drawing until matrixDirty or clipPathDirty is
 * set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class VectorGroup extends VectorNode {
    public kotlin.jvm.functions.b onInvalidate;

    public final ArrayList children = new ArrayList();

    /**
     * An index inside the current list overwrites that child; an index at or past the size
     * appends. Example: inserting at 5 into a three-child group puts the child at position 3.
     */
    public final void insertChild(int index, VectorNode instance) {
        if (index < this.children.size()) {
            this.children.set(index, instance);
        } else {
            this.children.add(instance);
        }

        // Replacing a child does not undo the tint state the old child contributed: this state can
        // only narrow.
        this.propagateColorFrom(instance);
        instance.setOnInvalidate(this.invalidateCallback);
        this.invalidate();
    }

    /**
     * Stays true only while each folded-in color matches tintColor; after it turns false, nothing
     * in this class sets it back to true.
     */
    public boolean canPropagateTint;
    /**
     * Shared child color. It starts as androidx.compose.ui.graphics.e.l, and propagateTint treats
     * the value 16L specially.
     */
    public long tintColor;

    public final void propagateTint(long tint) {
        // An incoming 16L is ignored. When the stored value is 16L, the incoming tint is taken as
        // is.
        if (this.canPropagateTint && tint != 16L) {
            long current = this.tintColor;
            if (current == 16L) {
                this.tintColor = tint;
                return;
            }
            List emptyPath = VectorDefaults.emptyPath;
            // Otherwise the two colors are compared only through e.h, e.g and e.e. Any difference
            // turns propagation off and resets tintColor to e.l; matching colors keep the stored
            // value.
            if (androidx.compose.ui.graphics.e.h(current) != androidx.compose.ui.graphics.e.h(tint)
                    || androidx.compose.ui.graphics.e.g(current) != androidx.compose.ui.graphics.e.g(tint)
                    || androidx.compose.ui.graphics.e.e(current) != androidx.compose.ui.graphics.e.e(tint)) {
                this.canPropagateTint = false;
                androidx.compose.ui.graphics.e.b.getClass();
                this.tintColor = androidx.compose.ui.graphics.e.l;
            }
        }
    }

    public final void propagateColorFrom(VectorNode instance) {
        // A path contributes its fill and then its stroke, each only while propagation is still
        // on. A brush that is not an androidx.compose.ui.graphics.n turns propagation off and
        // resets tintColor.
        if (instance instanceof VectorPath) {
            VectorPath path = (VectorPath) instance;
            BrushSource fill = path.fill;
            if (this.canPropagateTint && fill != null) {
                if (fill instanceof androidx.compose.ui.graphics.n) {
                    this.propagateTint(((androidx.compose.ui.graphics.n) fill).a);
                } else {
                    this.canPropagateTint = false;
                    androidx.compose.ui.graphics.e.b.getClass();
                    this.tintColor = androidx.compose.ui.graphics.e.l;
                }
            }

            BrushSource stroke = path.stroke;
            if (this.canPropagateTint && stroke != null) {
                if (stroke instanceof androidx.compose.ui.graphics.n) {
                    this.propagateTint(((androidx.compose.ui.graphics.n) stroke).a);
                    return;
                }
                this.canPropagateTint = false;
                androidx.compose.ui.graphics.e.b.getClass();
                this.tintColor = androidx.compose.ui.graphics.e.l;
                return;
            }
        } else if (instance instanceof VectorGroup) {
            // A child group passes its tint on only if it is still propagating itself; otherwise
            // this group stops too. Nodes that are neither paths nor groups leave the state
            // unchanged.
            VectorGroup group = (VectorGroup) instance;
            if (group.canPropagateTint && this.canPropagateTint) {
                this.propagateTint(group.tintColor);
                return;
            }

            this.canPropagateTint = false;
            androidx.compose.ui.graphics.e.b.getClass();
            this.tintColor = androidx.compose.ui.graphics.e.l;
        }
    }

    /**
     * Cached transform, created on the first rebuild and then reset and refilled in place.
     */
    public float[] matrix;
    public boolean matrixDirty;

    public float translationX;
    public float translationY;

    public float rotation;

    public float scaleX;
    public float scaleY;

    public float pivotX;
    public float pivotY;

    @Override
    public final void draw(androidx.compose.ui.graphics.drawscope.d drawScope) {
        // Composed as: translate by translation plus pivot, rotate, scale, then translate back by
        // the pivot, so rotation and scale happen around the pivot. Example: with pivot (5,5),
        // scale 2 and no rotation or translation, the point (5,5) stays at (5,5).
        if (this.matrixDirty) {
            float[] matrix = this.matrix;
            if (matrix == null) {
                matrix = MatrixOps.create();
                this.matrix = matrix;
            } else {
                MatrixOps.reset(matrix);
            }

            MatrixOps.translate(matrix, this.translationX + this.pivotX, this.translationY + this.pivotY);
            float angleInDegrees = this.rotation;
            // Rotation is applied in place to entries 0–7, and only when the array holds a full
            // 4x4 matrix. The angle is converted to radians by multiplying by pi/180.
            if (matrix.length >= 16) {
                // Rotate around the z axis
                double angleInRadians = angleInDegrees * 0.017453292519943295;
                float sin = (float) Math.sin(angleInRadians);
                float cos = (float) Math.cos(angleInRadians);
                float m0 = matrix[0];
                float m4 = matrix[4];
                float negSin = -sin;
                float m1 = matrix[1];
                float m5 = matrix[5];
                float m2 = matrix[2];
                float m6 = matrix[6];
                float m3 = matrix[3];
                float m7 = matrix[7];
                matrix[0] = sin * m4 + cos * m0;
                matrix[1] = sin * m5 + cos * m1;
                matrix[2] = sin * m6 + cos * m2;
                matrix[3] = sin * m7 + cos * m3;
                matrix[4] = m4 * cos + m0 * negSin;
                matrix[5] = m5 * cos + m1 * negSin;
                matrix[6] = m6 * cos + m2 * negSin;
                matrix[7] = cos * m7 + negSin * m3;
            }

            float scaleX = this.scaleX;
            float scaleY = this.scaleY;
            // Entries 0–3 are scaled by scaleX and 4–7 by scaleY; entries 8–11 are multiplied by
            // 1, which leaves them unchanged.
            if (matrix.length >= 16) {
                matrix[0] *= scaleX;
                matrix[1] *= scaleX;
                matrix[2] *= scaleX;
                matrix[3] *= scaleX;
                matrix[4] *= scaleY;
                matrix[5] *= scaleY;
                matrix[6] *= scaleY;
                matrix[7] *= scaleY;
                matrix[8] *= 1.0F;
                matrix[9] *= 1.0F;
                matrix[10] *= 1.0F;
                matrix[11] *= 1.0F;
            }

            MatrixOps.translate(matrix, -this.pivotX, -this.pivotY);
            this.matrixDirty = false;
        }

        // An empty clipPathData skips the rebuild but still clears the flag. Any older clipPath is
        // then ignored because drawing checks clipPathData again.
        if (this.clipPathDirty) {
            if (!this.clipPathData.isEmpty()) {
                GraphicsPath cliData = this.clipPath;
                if (cliData == null) {
                    cliData = PathFactory.create();
                    this.clipPath = cliData;
                }
                // The same path object is kept across rebuilds, and PathNodes.toPath writes the
                // node list into it.
                PathNodes.toPath(this.clipPathData, cliData);
            }

            this.clipPathDirty = false;
        }

        androidx.compose.ui.graphics.drawscope.c drawContext = drawScope.e0();
        // The value from drawContext.b() is kept so the finally block can pass it to
        // CanvasState.restore, which runs even if a child's draw throws.
        long previousSize = drawContext.b();
        drawContext.m().j();

        try {
            androidx.compose.ui.graphics.drawscope.f transform = drawContext.e();
            float[] currentMatrix = this.matrix;
            if (currentMatrix != null) {
                // Because matrixDirty starts true, the first draw always creates the matrix before
                // this point.
                transform.e(currentMatrix);
            }

            GraphicsPath nodesPath = this.clipPath;
            if (!this.clipPathData.isEmpty() && nodesPath != null) {
                transform.a(nodesPath);
            }

            ArrayList children = this.children;
            int size = children.size();
            // Children draw in list order, index 0 first, and each receives the same drawScope.
            for (int i = 0; i < size; i++) {
                ((VectorNode) children.get(i)).draw(drawScope);
            }
        } finally {
            CanvasState.restore(drawContext, previousSize);
        }
    }

    @Override public final void setOnInvalidate(CancelHandler callback) {
        this.onInvalidate = callback;
    }

    public boolean clipPathDirty;
    public List clipPathData;
    public GraphicsPath clipPath;

    public String name;

    /**
     * Starts with tint propagation on, an empty clip list, unit scale, an empty name, and both
     * dirty flags set so the first draw builds the matrix and clip.
     */
    public VectorGroup() {
        this.canPropagateTint = true;
        androidx.compose.ui.graphics.e.b.getClass();
        this.tintColor = androidx.compose.ui.graphics.e.l;
        this.clipPathData = VectorDefaults.emptyPath;
        this.clipPathDirty = true;
        // One callback instance per group, handed to every child passed to insertChild.
        this.invalidateCallback = new CancelHandler(this, (byte) 13);
        this.name = "";
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.matrixDirty = true;
    }

    @Override public final kotlin.jvm.functions.b getOnInvalidate() { return this.onInvalidate; }

    @Override
    public final String toString() {
        // Each child's text comes after a tab and ends with a newline. No newline follows the
        // name, so the first child appears on the name's line.
        StringBuilder builder = new StringBuilder("VGroup: ");
        builder.append(this.name);
        ArrayList children = this.children;
        int size = children.size();

        for (int i = 0; i < size; i++) {
            VectorNode child = (VectorNode) children.get(i);
            builder.append("\t").append(child.toString()).append("\n");
        }

        return builder.toString();
    }

    public final CancelHandler invalidateCallback;
}
