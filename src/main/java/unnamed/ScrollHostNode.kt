/*
 * Modifier node that builds scrolling from delegates: one ScrollDelegate, created once and then
 * kept, plus an attached source node. That node comes from the provided source when
 * fromOuterSource is true, or from defaultSource otherwise. updateParameters stores new settings,
 * reattaches the source node when the choice changes and pushes everything to the delegate. M does
 * the same only when the effective reverse flag flips, and i0 reattaches when the local source
 * holder changes.
 */
package unnamed

import androidx.compose.ui.unit.LayoutDirection

class ScrollHostNode : DelegatingModifierNode(), LocalReaderNode, ObservingNode {
    override val shouldAutoInvalidate: Boolean = false;
    @JvmField
    var overscroll: androidx.compose.foundation.m? = null;
    @JvmField
    var orientation: ScrollAxis? = null;
    @JvmField
    var enabled = false;
    @JvmField
    var reverseDirection = false;
    @JvmField
    var flingBehavior: androidx.compose.foundation.gestures.a? = null;
    @JvmField
    var scrollConfig: ScrollConfig? = null;
    @JvmField
    var fromOuterSource = false;
    @JvmField
    var defaultSource: ScrollSource? = null;
    @JvmField
    var delegate: ScrollDelegate? = null;
    @JvmField
    var attachedNode: NodeHandle? = null;
    @JvmField
    var sourceHolder: ImageCacheKey? = null;
    /**
     * This is chosen over defaultSource while fromOuterSource is true, and it is cleared whenever
     * the local holder changes.
     */
    @JvmField
    var providedSource: ProvidedScrollSource? = null;
    /**
     * Effective reverse flag from computeReverse, handed to the delegate in place of
     * reverseDirection.
     */
    @JvmField
    var reverseActive: Boolean = false;

    override fun H0() {
        // The reverse flag is computed before the delegate is built, so the delegate starts with
        // the right direction. Later changes reach it through update.
        reverseActive = computeReverse()
        ensureNode()
        if (delegate == null) {
            val m1 = this.overscroll
            val zf = (if (fromOuterSource) providedSource else defaultSource)
            val a1 = this.flingBehavior
            val he = this.orientation
            val z = this.enabled
            val z1 = reverseActive
            val a2 = this.scrollConfig
            val a3 = ScrollDelegate(he, zf, m1, a1, a2, z, z1)
            this.addDelegate(a3)
            delegate = a3
        }
    }

    override fun I0() {
        // attachedNode is not cleared, so a later ensureNode takes its else branch and can add the
        // same handle again.
        attachedNode?.let {
            this.removeDelegate(it)
        }
    }

    override fun M() {
        val z = computeReverse()
        // Only a change of the effective flag triggers an update. Because the current fields are
        // passed, updateParameters sees no source change and skips reattaching.
        if (reverseActive != z) {
            reverseActive = z
            val m1 = this.overscroll
            val he = this.orientation
            val z2 = this.fromOuterSource
            updateParameters(m1, he, z2, (if (z2) providedSource else this.defaultSource), this.enabled, this.reverseDirection, this.flingBehavior, this.scrollConfig)
        }
    }

    fun ensureNode() {
        val bi: NodeHandle? = this.attachedNode
        if (bi === null) {
            // The observer is registered on every call made while nothing is attached and the
            // outer source is in use.
            if (fromOuterSource) {
                Collector.observe(this, ScrollNodeCallback(this, 0x2));
            };
            val zf: ScrollSource? = if (fromOuterSource) providedSource else defaultSource;
            // With no chosen source, attachedNode stays null, so the next call tries again.
            if (zf === null) return;
            // The chosen source must be a ProvidedScrollSource, or the cast throws.
            val i: androidx.compose.ui.g.b = (zf as ProvidedScrollSource).node;
            if (i.n.A) {
                return;
            };
            this.addDelegate(i);
            this.attachedNode = i;
        } else if (!bi.b0().A) this.addDelegate(bi);
    }

    // A horizontal axis in a right-to-left layout keeps the reverse flag as given; every other case inverts it.
    fun computeReverse(): Boolean {
        // Ltr is assumed unless A holds, which makes the result !reverseDirection. For example,
        // reverseDirection false on a horizontal axis gives false under Rtl but true under Ltr.
        val d2l = if (A) NodeCoordinatorLookup.layoutNodeOf(this).layoutDirection else LayoutDirection.Ltr;
        val m1 = this.orientation;
        val z = this.reverseDirection;
        if (d2l == LayoutDirection.Rtl && m1 != ScrollAxis.Vertical) {
            return z;
        };
        return !z;
    }

    fun updateParameters(
        overscrollEffect: androidx.compose.foundation.m?,
        orientation: ScrollAxis?,
        sourceChanged: Boolean,
        window: ScrollSource?,
        enabled: Boolean,
        reverseDirection: Boolean,
        zoomState: androidx.compose.foundation.gestures.a?,
        hit: ScrollConfig?
    ) {
        this.overscroll = overscrollEffect;
        this.orientation = orientation;
        // sourceChanged carries the new fromOuterSource value, and flag records whether it
        // flipped.
        val z = this.fromOuterSource;
        var flag: Boolean;
        if (z != sourceChanged) {
            this.fromOuterSource = sourceChanged;
            flag = true;
        } else {
            flag = false;
        };
        var defaultChanged: Boolean;
        if (!(this.defaultSource == window)) {
            this.defaultSource = window;
            defaultChanged = true;
        } else {
            defaultChanged = false;
        };
        // A new default source matters only while the default is in use. If fromOuterSource is
        // true and stays true, a changed window sets defaultChanged but causes no reattach.
        if (flag || defaultChanged && !sourceChanged) {
            val bi: NodeHandle? = this.attachedNode;
            if (bi !== null) {
                this.removeDelegate(bi);
            };
            this.attachedNode = null;
            ensureNode();
        };
        this.enabled = enabled;
        this.reverseDirection = reverseDirection;
        this.flingBehavior = zoomState;
        this.scrollConfig = hit;
        // This runs after orientation and reverseDirection are stored, so their new values are
        // used.
        val z2 = computeReverse();
        this.reverseActive = z2;
        val a1: ScrollDelegate? = delegate;
        if (a1 != null) {
            a1.update(orientation, (if (fromOuterSource) providedSource else this.defaultSource), overscrollEffect, zoomState, hit, enabled, z2);
        };
    }

    override fun i0() {
        // Equal holders leave everything untouched. A new holder drops providedSource, so with
        // fromOuterSource true, ensureNode finds no source and attaches nothing.
        val LocalScrollableContainerProvider: ImageCacheKey? = LocalReader.read(this, ScrollSourceLocal.key) as ImageCacheKey?;
        if (!(LocalScrollableContainerProvider == sourceHolder)) {
            sourceHolder = LocalScrollableContainerProvider;
            providedSource = null;
            val bi: NodeHandle? = this.attachedNode;
            if (bi !== null) {
                this.removeDelegate(bi);
            };
            this.attachedNode = null;
            ensureNode();
            val a1: ScrollDelegate? = delegate;
            if (a1 != null) {
                val m1 = this.overscroll;
                val he3 = this.orientation;
                val zf2 = if (fromOuterSource) providedSource else defaultSource;
                val enabled = this.enabled;
                val reverseActive = this.reverseActive;
                val flingBehavior = this.flingBehavior;
                val scrollConfig = this.scrollConfig;
                a1.update(he3, zf2, m1, flingBehavior, scrollConfig, enabled, reverseActive);
            };
        };
    }
}
