/*
 * Immutable value object describing text with spans, two optional brushes with stroke widths,
 * caps, and dash, miter and alpha settings, built on NodeSpec. The constructor narrows its Int
 * arguments, and equals and hashCode read the same fields, so equal specs hash alike.
 */
package unnamed

class TextStyleSpec(
    @JvmField val text: String,
    @JvmField val spans: java.util.List<Any?>,
    enabled: Int,
    @JvmField val startBrush: BrushSpec?,
    @JvmField val startStrokeWidth: Float,
    @JvmField val endBrush: BrushSpec?,
    @JvmField val endStrokeWidth: Float,
    @JvmField val cornerRadius: Float,
    startCap: Int,
    endCap: Int,
    @JvmField val dashOffset: Float,
    @JvmField val dashPhase: Float,
    @JvmField val miterLimit: Float,
    @JvmField val alpha: Float
) : NodeSpec() {
    @JvmField
    val enabled = enabled != 0;
    @JvmField
    val startCap = startCap.toByte();
    @JvmField
    val endCap = endCap.toByte();

    /**
     * The identity check returns before any field is read, and other's runtime class must be
     * exactly TextStyleSpec.
     */
    override fun equals(other: Any?): Boolean = this === other || other != null && TextStyleSpec::class.java == other::class.java && text == (other as TextStyleSpec).text && startBrush == other.startBrush && startStrokeWidth == other.startStrokeWidth && endBrush == other.endBrush && endStrokeWidth == other.endStrokeWidth && cornerRadius == other.cornerRadius && startCap == other.startCap && endCap == other.endCap && dashOffset == other.dashOffset && dashPhase == other.dashPhase && miterLimit == other.miterLimit && alpha == other.alpha && enabled == other.enabled && spans == other.spans;

    /**
     * Text, spans and startBrush are folded first, then each remaining field in a fixed order with
     * a factor of 31 per step. A null brush contributes 0, and enabled adds 1 at the end.
     */
    override fun hashCode(): Int = HashUtil.combine(this.alpha, HashUtil.combine(this.miterLimit, HashUtil.combine(this.dashPhase, HashUtil.combine(this.dashOffset, ByteHashUtil.combine(this.endCap, ByteHashUtil.combine(this.startCap, HashUtil.combine(this.cornerRadius, HashUtil.combine(this.endStrokeWidth, ((HashUtil.combine(this.startStrokeWidth, ((text.hashCode() * 0x1f + spans.hashCode()) * 0x1f + (this.startBrush?.hashCode() ?: 0)) * 0x1f, 0x1f) + (this.endBrush?.hashCode() ?: 0)) * 0x1f), 0x1f), 0x1f), 0x1f), 0x1f), 0x1f), 0x1f), 0x1f), 0x1f) + (if (this.enabled) 1 else 0);
}
