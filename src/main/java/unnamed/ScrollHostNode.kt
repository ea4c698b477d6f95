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
            val scrollDelegate = ScrollDelegate(orientation, (if (fromOuterSource) providedSource else defaultSource), overscroll, flingBehavior, scrollConfig, enabled, reverseActive)
            this.addDelegate(scrollDelegate)
            delegate = scrollDelegate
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
        val reverse = computeReverse()
        // Only a change of the effective flag triggers an update. Because the current fields are
        // passed, updateParameters sees no source change and skips reattaching.
        if (reverseActive != reverse) {
            reverseActive = reverse
            updateParameters(overscroll, orientation, fromOuterSource, (if (fromOuterSource) providedSource else this.defaultSource), this.enabled, this.reverseDirection, this.flingBehavior, this.scrollConfig)
        }
    }

    fun ensureNode() {
        val node: NodeHandle? = this.attachedNode
        if (node === null) {
            // The observer is registered on every call made while nothing is attached and the
            // outer source is in use.
            if (fromOuterSource) {
                Collector.observe(this, ScrollNodeCallback(this, 0x2));
            };
            val source: ScrollSource? = if (fromOuterSource) providedSource else defaultSource;
            // With no chosen source, attachedNode stays null, so the next call tries again.
            if (source === null) return;
            // The chosen source must be a ProvidedScrollSource, or the cast throws.
            val sourceNode: androidx.compose.ui.g.b = (source as ProvidedScrollSource).node;
            if (sourceNode.n.A) {
                return;
            };
            this.addDelegate(sourceNode);
            this.attachedNode = sourceNode;
        } else if (!node.b0().A) this.addDelegate(node);
    }

    // A horizontal axis in a right-to-left layout keeps the reverse flag as given; every other case inverts it.
    fun computeReverse(): Boolean {
        // Ltr is assumed unless A holds, which makes the result !reverseDirection. For example,
        // reverseDirection false on a horizontal axis gives false under Rtl but true under Ltr.
        val layoutDirection = if (A) NodeCoordinatorLookup.layoutNodeOf(this).layoutDirection else LayoutDirection.Ltr;
        if (layoutDirection == LayoutDirection.Rtl && orientation != ScrollAxis.Vertical) {
            return reverseDirection;
        };
        return !reverseDirection;
    }

    fun updateParameters(
        overscrollEffect: androidx.compose.foundation.m?,
        orientation: ScrollAxis?,
        fromOuterSource: Boolean,
        defaultSource: ScrollSource?,
        enabled: Boolean,
        reverseDirection: Boolean,
        flingBehavior: androidx.compose.foundation.gestures.a?,
        scrollConfig: ScrollConfig?
    ) {
        this.overscroll = overscrollEffect;
        this.orientation = orientation;
        // outerChanged records whether fromOuterSource flipped.
        var outerChanged: Boolean;
        if (this.fromOuterSource != fromOuterSource) {
            this.fromOuterSource = fromOuterSource;
            outerChanged = true;
        } else {
            outerChanged = false;
        };
        var defaultChanged: Boolean;
        if (!(this.defaultSource == defaultSource)) {
            this.defaultSource = defaultSource;
            defaultChanged = true;
        } else {
            defaultChanged = false;
        };
        // A new default source matters only while the default is in use. If fromOuterSource is
        // true and stays true, a changed defaultSource sets defaultChanged but causes no reattach.
        if (outerChanged || defaultChanged && !fromOuterSource) {
            val node: NodeHandle? = this.attachedNode;
            if (node !== null) {
                this.removeDelegate(node);
            };
            this.attachedNode = null;
            ensureNode();
        };
        this.enabled = enabled;
        this.reverseDirection = reverseDirection;
        this.flingBehavior = flingBehavior;
        this.scrollConfig = scrollConfig;
        // This runs after orientation and reverseDirection are stored, so their new values are
        // used.
        this.reverseActive = computeReverse();
        delegate?.update(orientation, (if (this.fromOuterSource) providedSource else this.defaultSource), overscrollEffect, flingBehavior, scrollConfig, enabled, reverseActive);
    }

    override fun i0() {
        // Equal holders leave everything untouched. A new holder drops providedSource, so with
        // fromOuterSource true, ensureNode finds no source and attaches nothing.
        val holder: ImageCacheKey? = LocalReader.read(this, ScrollSourceLocal.key) as ImageCacheKey?;
        if (!(holder == sourceHolder)) {
            sourceHolder = holder;
            providedSource = null;
            val node: NodeHandle? = this.attachedNode;
            if (node !== null) {
                this.removeDelegate(node);
            };
            this.attachedNode = null;
            ensureNode();
            delegate?.update(orientation, (if (fromOuterSource) providedSource else defaultSource), overscroll, flingBehavior, scrollConfig, enabled, reverseActive);
        };
    }
}
