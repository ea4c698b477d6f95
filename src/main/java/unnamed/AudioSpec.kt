/*
 * Supplies one fixed audio description as a singleton whose equality, hash and text form are built
 * from constants rather than from stored fields.
 */
package unnamed

import java.util.Objects

object AudioSpec {
    override fun equals(other: Any?): Boolean =
        this === other || other is AudioSpec && "audio/*" == "audio/*"

    /**
     * The hash is built from the same constant values that toString prints.
     */
    override fun hashCode(): Int =
        Objects.hash(
            0,
            -1,
            -1,
            0,
            -1,
        )

    override fun toString(): String =
        "AudioSpec{" +
            "bitrate=0" +
            ", sourceFormat=-1" +
            ", source=-1" +
            ", sampleRate=0" +
            ", channelCount=-1" +
            ", mimeType=audio/*" +
            "}"
}
