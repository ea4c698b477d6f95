/*
 * Single-method interface, so a lambda can implement the decoding.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BufferDecoder {
    //转换ByteBuffer，返回DecodedBuffer对象
    DecodedBuffer read(ByteBuffer buffer);
}
