/*
 * Pairs a ByteBuffer with a code narrowed to one byte, so 300 is stored as 44.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class TypedBuffer {
    public final byte code;
    public final ByteBuffer buffer;

    public TypedBuffer(int code, ByteBuffer buffer) {
        this.code = (byte) code;
        this.buffer = buffer;
    }
}
