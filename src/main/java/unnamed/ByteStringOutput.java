/*
 * An OutputStream that collects bytes into a list of chunk byte strings and joins them on request.
 * Writes fill the current buffer, and a full buffer moves into chunks and is replaced by a new
 * one. toByteString flushes the partial buffer and concatenates all chunks. flushedSize + position
 * is the total written, and the write and read methods synchronize on this.
 */
package unnamed;

import java.io.OutputStream;
import java.util.ArrayList;

public final class ByteStringOutput extends OutputStream {
    public byte[] buffer;
    public final ArrayList chunks;
    public final short chunkSize;
    public int flushedSize;
    public int position;
    public static final byte[] EMPTY_ARRAY = new byte[0];

    public ByteStringOutput() {
        this.chunkSize = 128;
        this.chunks = new ArrayList();
        this.buffer = new byte[128];
    }

    public final void flushBuffer(int minSize) {
        this.chunks.add(new ArrayByteString(this.buffer));
        this.flushedSize += this.buffer.length;
        // New buffers grow with the data already flushed but never drop below 128 or below
        // minSize; for example, once 512 bytes are flushed the next buffer is max(128, minSize,
        // 256) bytes.
        int newSize = Math.max(minSize, this.flushedSize >>> 1);
        this.buffer = new byte[Math.max(this.chunkSize, newSize)];
        this.position = 0;
    }

    public final void flushPartialBuffer() {
        if(this.position >= this.buffer.length) {
            this.chunks.add(new ArrayByteString(this.buffer));
            // A full buffer is handed to its chunk as is, so it is swapped for the empty array to
            // stop later writes from changing that chunk; a partial buffer is copied instead,
            // because position resets and the buffer is reused.
            this.buffer = ByteStringOutput.EMPTY_ARRAY;
        }
        else if(this.position > 0) {
            byte[] temp = new byte[this.position];
            System.arraycopy(this.buffer, 0, temp, 0, Math.min(this.buffer.length, this.position));
            this.chunks.add(new ArrayByteString(temp));
        }
        this.flushedSize += this.position;
        this.position = 0;
    }

    public final synchronized ByteString toByteString() {
        this.flushPartialBuffer();
        ArrayList bufferInfo = this.chunks;
        if(bufferInfo == null) {
            ArrayList copy = new ArrayList();
            for(ByteString chunk: (ArrayList<ByteString>) bufferInfo) {
                copy.add(chunk);
            }
            bufferInfo = copy;
        }
        return bufferInfo.isEmpty() ? ByteString.EMPTY : ByteString.balancedConcat(bufferInfo.iterator(), bufferInfo.size());
    }

    @Override
    public String toString() {
        String hexString = Integer.toHexString(System.identityHashCode(this));
        int size;
        synchronized(this) {
            size = this.flushedSize + this.position;
        }
        return String.format("<ByteString.Output@%s size=%d>", hexString, Integer.valueOf(size));
    }

    @Override
    public synchronized void write(int b) {
        if(this.position == this.buffer.length) {
            this.flushBuffer(1);
        }
        this.buffer[this.position] = (byte)b;
        ++this.position;
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        if(len <= this.buffer.length - this.position) {
            System.arraycopy(b, off, this.buffer, this.position, len);
            this.position += len;
        }
        else {
            int copySize = this.buffer.length - this.position;
            System.arraycopy(b, off, this.buffer, this.position, copySize);
            int remaining = len - copySize;
            // Passing the overflow as minSize lets the fresh buffer take the rest in one copy; for
            // example, 200 bytes with 28 free copies 28, flushes, then puts 172 at the start of a
            // buffer of at least 172.
            this.flushBuffer(remaining);
            System.arraycopy(b, off + copySize, this.buffer, 0, remaining);
            this.position = remaining;
        }
    }
}
