/*
 * Skips two bytes, reads a tag byte, and returns a ValueTag only for types 4, 5, 7, 8, 9 and 10,
 * otherwise null.
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class ValueTag {
    public final byte type;

    public ValueTag(int type) {
        this.type = (byte) type;
    }

    public static ValueTag parse(ByteReader reader) {
        byte[] data = reader.data;
        int newPosition = reader.position + 2;
        Preconditions.checkArgument(newPosition >= 0 && newPosition <= reader.limit);
        reader.position = newPosition;
        reader.requireBytes(1);
        // The type is the unsigned byte shifted right once, so 0x0A and 0x0B both give 5 and are
        // accepted, while 0x0C gives 6 and returns null. Either way, the reader has advanced four
        // bytes.
        int tagType = (data[reader.position++] & 255) >> 1;
        reader.requireBytes(1);
        byte nextByte = data[reader.position++];
        return tagType != 4 && tagType != 5 && tagType != 7 && tagType != 8 && tagType != 9 && tagType != 10 ? null : new ValueTag(tagType);
    }
}
