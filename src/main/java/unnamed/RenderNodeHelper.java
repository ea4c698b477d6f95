/*
 * Static one-line wrappers that each forward to a single Android framework call on a RenderNode,
 * ImageWriter, BlendModeColorFilter, Window, WindowInsets.Builder or View. The methods keep no
 * state and can be called in any order; every wrapped call needs API level 29 or higher, so
 * callers must check the device level first.
 */
package unnamed;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RenderNode;
import android.media.ImageWriter;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

public abstract class RenderNodeHelper {
    /**
     * Has an empty body and does nothing when called.
     */
    public static void noop() {
    }

    public static void applyCameraDistance(RenderNode renderNode, float distance) {
        renderNode.setCameraDistance(distance);
    }

    public static void applyPosition(RenderNode renderNode, int left, int top, int right, int bottom) {
        // Coordinates are in pixels relative to the parent; width is right minus left and height
        // is bottom minus top.
        renderNode.setPosition(left, top, right, bottom);
    }

    public static void applyPivotX(RenderNode renderNode, float pivotX) {
        renderNode.setPivotX(pivotX);
    }

    public static void applyPivotY(RenderNode renderNode, float pivotY) {
        renderNode.setPivotY(pivotY);
    }

    public static void resetPivot(RenderNode renderNode) {
        // Drops any pivot set through applyPivotX or applyPivotY, so the node falls back to its
        // default pivot at its center.
        renderNode.resetPivot();
    }

    public static void applyScaleX(RenderNode renderNode, float scaleX) {
        renderNode.setScaleX(scaleX);
    }

    public static void applyScaleY(RenderNode renderNode, float scaleY) {
        renderNode.setScaleY(scaleY);
    }

    public static void resetTranslationY(RenderNode renderNode) {
        // Each reset method writes 0 to one transform property; none reads or restores an earlier
        // value.
        renderNode.setTranslationY(0.0f);
    }

    public static void applyAlpha(RenderNode renderNode, float alpha) {
        renderNode.setAlpha(alpha);
    }

    public static void applyOutline(RenderNode renderNode, Outline outline) {
        renderNode.setOutline(outline);
    }

    public static void applyClipToOutline(RenderNode renderNode, boolean clip) {
        renderNode.setClipToOutline(clip);
    }

    public static void applyClipToBounds(RenderNode renderNode, boolean clip) {
        renderNode.setClipToBounds(clip);
    }

    public static void applyCompositingLayer(RenderNode renderNode, boolean forceToLayer, Paint paint) {
        // forceToLayer true makes the node render into an offscreen layer, with paint applied when
        // that layer is drawn back.
        renderNode.setUseCompositingLayer(forceToLayer, paint);
    }

    public static void resetTranslationX(RenderNode renderNode) {
        renderNode.setTranslationX(0.0f);
    }

    public static void resetRotationZ(RenderNode renderNode) {
        renderNode.setRotationZ(0.0f);
    }

    public static void resetRotationX(RenderNode renderNode) {
        renderNode.setRotationX(0.0f);
    }

    public static void resetRotationY(RenderNode renderNode) {
        renderNode.setRotationY(0.0f);
    }

    public static void applyElevation(RenderNode renderNode, float elevation) {
        renderNode.setElevation(elevation);
    }

    public static void applyAmbientShadowColor(RenderNode renderNode, int color) {
        renderNode.setAmbientShadowColor(color);
    }

    public static void applySpotShadowColor(RenderNode renderNode, int color) {
        renderNode.setSpotShadowColor(color);
    }

    public static void applyOverlappingRendering(RenderNode renderNode, boolean hasOverlappingRendering) {
        renderNode.setHasOverlappingRendering(hasOverlappingRendering);
    }

    public static RenderNode createRenderNode() {
        // The string is only the node's name for debugging.
        return new RenderNode("AndroidEdgeEffectOverscrollEffect");
    }

    public static ImageWriter createImageWriter(int format, Surface surface) {
        // Parameters are reordered for the platform call, and maxImages is fixed at 1, so only one
        // image can be dequeued at a time.
        return ImageWriter.newInstance(surface, 1, format);
    }

    public static BlendModeColorFilter createBlendModeFilter(int color, BlendMode blendMode) {
        return new BlendModeColorFilter(color, blendMode);
    }

    public static void disableStatusBarContrast(Window window) {
        // Passing false stops the system from adding a contrast scrim behind a transparent status
        // bar.
        window.setStatusBarContrastEnforced(false);
    }

    public static WindowInsets.Builder createWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder createWindowInsetsBuilderFrom(WindowInsets windowInsets) {
        // The builder starts from the given insets' values, so only changed types need to be set.
        return new WindowInsets.Builder(windowInsets);
    }

    public static void disableForceDark(View view) {
        // Opts this view out of the system's automatic dark-theme conversion.
        view.setForceDarkAllowed(false);
    }
}
