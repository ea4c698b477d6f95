/*
 * Describes a shadow modifier element holding elevation, shape, clip and two shadow colors. It
 * creates a LayerBlockNode whose layer block is an ElementCallback over this element, and update
 * swaps a new block into an existing node. equals and hashCode cover the same five fields, so
 * elements with equal values match. The values are also reported to the inspector and in toString.
 */
package unnamed

class ShadowGraphicsLayerElement(
    @JvmField val elevation: Float,
    @JvmField val shape: androidx.compose.ui.graphics.m,
    @JvmField val clip: Boolean,
    @JvmField val ambientColor: Long,
    @JvmField val spotColor: Long,
) : androidx.compose.ui.node.k<androidx.compose.ui.g.b>() {
    override fun create(): androidx.compose.ui.g.b {
        return LayerBlockNode(ElementCallback(this, 23.toByte()))
    }

    override fun update(node: androidx.compose.ui.g.b) {
        val layerNode = node as LayerBlockNode
        // A new block is built from this element because the node may have been created by an
        // earlier element with different values.
        val block = ElementCallback(this, 23.toByte())
        layerNode.layerBlock = block
        // The new block reaches the layerCoordinator from NodeUtils.requireCoordinator(layerNode,
        // 2) only when layerNode.n.A holds, and a null coordinator skips that push.
        if (layerNode.n.A) {
            val coordinator = NodeUtils.requireCoordinator(layerNode, 2).layerCoordinator
            if (coordinator != null) {
                coordinator.updateLayerBlock(block, true)
            }
        }
    }

    override fun inspectableProperties(inspector: androidx.compose.ui.platform.d) {
        inspector.b("shadow")
        // Elevation and colors are wrapped in their unit and color types before being reported.
        inspector.a().b("elevation", androidx.compose.ui.unit.c(elevation))
        inspector.a().b("shape", shape)
        inspector.a().b("clip", clip)
        inspector.a().b("ambientColor", androidx.compose.ui.graphics.e.a(ambientColor))
        inspector.a().b("spotColor", androidx.compose.ui.graphics.e.a(spotColor))
    }

    override fun hashCode(): Int {
        // Folds the fields in the order equals compares them, multiplying by 31 at each step, so
        // equal elements hash equally.
        var result = elevation.hashCode() * 31
        result = BooleanHashing.combine((shape.hashCode() + result) * 31, 31, clip)
        result = LongHashing.combine(result, 31, ambientColor)
        return spotColor.hashCode() + result
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is ShadowGraphicsLayerElement -> {
                // Elevation and the colors are compared through helper functions rather than raw
                // ==, and shape through its equals.
                androidx.compose.ui.unit.c.c(this.elevation, other.elevation) &&
                    this.shape == other.shape &&
                    this.clip == other.clip &&
                    kotlin.e0.b(this.ambientColor, other.ambientColor) &&
                    kotlin.e0.b(this.spotColor, other.spotColor)
            }

            else -> false
        }
    }

    override fun toString(): String {
        val builder = StringBuilder("ShadowGraphicsLayerElement(elevation=")
        builder.append(androidx.compose.ui.unit.c.d(elevation))
        builder.append(", shape=")
        builder.append(shape)
        builder.append(", clip=")
        builder.append(clip)
        builder.append(", ambientColor=")
        // The ", spotColor=" label is handed to ColorText.appendColor together with ambientColor
        // instead of being appended here.
        ColorText.appendColor(ambientColor, builder, ", spotColor=")
        return builder.append(androidx.compose.ui.graphics.e.i(spotColor)).append(')').toString()
    }
}
