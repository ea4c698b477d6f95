/*
 * Records where one paragraph sits within a whole text, and converts between paragraph-local and
 * global offsets.
 */
package unnamed

data class ParagraphInfo(
	val paragraph: Paragraph,
	val startIndex: Int,
	val endIndex: Int,
	val startLineIndex: Int,
	val endLineIndex: Int,
	val top: Float,
	val bottom: Float,
) {
	/**
	 * Clamps a global index into the range and makes it local. For example, with start 10 and end
	 * 20, index 25 becomes 10.
	 */
	fun coerceIndexRelative(index: Int): Int {
		return index.coerceIn(startIndex, endIndex) - startIndex
	}

	/**
	 * Adds startIndex to both packed halves, the high 32 bits and the low 32 bits. When clamp is
	 * set, a packed zero stays zero instead of becoming (start, start).
	 */
	fun mapOffset(rect: Long, clamp: Boolean): Long {
		if (clamp && TextRangeConstants.equalsPacked(
				rect,
				TextRangeConstants.zero,
			)
		) {
			return TextRangeConstants.zero
		} else {
			val c = TextRangeConstants.marker
			return startIndex.let { start ->
				TextRangeFactory.create(
					(rect shr 32).toInt() + start,
					(rect and 0xFFFFFFFFL).toInt() + start,
				)
			}
		}
	}
}
