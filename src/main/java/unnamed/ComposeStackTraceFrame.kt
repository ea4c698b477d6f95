/*
 * Holds one composition stack trace frame: group key, optional source info and group offset.
 */
package unnamed

data class ComposeStackTraceFrame(
    @JvmField val groupKey: Int,
    @JvmField val sourceInfo: SourceInfo?,
    @JvmField val groupOffset: Int?,
)
