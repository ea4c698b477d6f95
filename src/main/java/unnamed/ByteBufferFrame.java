/*
 * Exposes a byte buffer and its size as a BufferSource, reporting one plane or two depending on
 * which constructor built it.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class ByteBufferFrame implements BufferSource {
    public final int size;
    public final byte mode;
    public final ByteBuffer buffer;

    /**
     * The order (size, buffer) sets mode 0, which reports a plane count of 1.
     */
    public ByteBufferFrame(int size, ByteBuffer buffer) {
        this.mode = 0;
        this.size = size;
        this.buffer = buffer;
    }

    @Override
    public final int getSize() {
        switch (this.mode) {
            case 0:
                return this.size;
            default:
                return this.size;
        }
    }

    @Override
    public final ByteBuffer getBuffer() {
        switch (this.mode) {
            case 0:
                return this.buffer;
            default:
                return this.buffer;
        }
    }

    @Override
    public final int getPlaneCount() {
        switch (this.mode) {
            case 0:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * The order (buffer, size) sets mode 1, which reports a plane count of 2.
     */
    public ByteBufferFrame(ByteBuffer buffer, int size) {
        this.mode = 1;
        this.buffer = buffer;
        this.size = size;
    }
}
