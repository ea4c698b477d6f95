package unnamed

/**
 * A content capture event.
 *
 * @property eventId the id of the event
 * @property timestamp the timestamp of the event
 * @property type the type of the event
 * @property structureCompat the structure information for the event, or `null`
 */
class ContentCaptureEvent(
    val eventId: Int,
    val timestamp: Long,
    val type: ContentCaptureEventType,
    val structureCompat: StructureCompat?,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentCaptureEvent) return false
        // type is compared by identity, so events match only when they share the same type
        // instance; the other three fields are compared by value.
        return eventId == other.eventId &&
            timestamp == other.timestamp &&
            type === other.type &&
            structureCompat == other.structureCompat
    }

    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + type.hashCode()
        // A null structure contributes 0, so hashCode stays consistent with equals for events
        // without structure.
        result = 31 * result + (structureCompat?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "ContentCaptureEvent(id=$eventId, timestamp=$timestamp, type=$type, structureCompat=$structureCompat)"
}
