/*
 * Holds protocol-buffer fields as parallel tag and value arrays in arrival order, measures their
 * encoded size and writes them out. Each tag packs the field number above three wire-type bits,
 * and the value type follows the wire type: Long for 0 and 1, ByteString for 2, a nested
 * UnknownFieldSet for 3 and Integer for 5. addField appends only while mutable, growing both
 * arrays together. equals and hashCode read only the first count entries, in order.
 */
package unnamed;

import java.util.Arrays;

public final class UnknownFieldSet {
    /**
     * EMPTY is not mutable, so addField on it throws UnsupportedOperationException.
     */
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[0], new Object[0], false);
    public int count;
    /**
     * -1 means no size is cached yet.
     */
    public int memoizedSize = -1;
    public boolean mutable;
    public int[] tags;
    public Object[] values;

    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public final void ensureCapacity(int i) {
        int[] currentTags = this.tags;
        // Grows only when i exceeds capacity, to the larger of i and count * 1.5, at least 8; e.g.
        // count 10, capacity 10, i 11 gives 15, and count 0 gives 8.
        if (i > currentTags.length) {
            int size = this.count;
            int half = size / 2;
            if (size + half >= i) {
                i = size + half;
            }
            if (i < 8) {
                i = 8;
            }
            // Both arrays are copied to the same length, so any index below count is valid in
            // each.
            this.tags = Arrays.copyOf(currentTags, i);
            this.values = Arrays.copyOf(this.values, i);
        }
    }

    public final int getSerializedSize() {
        int size = this.memoizedSize;
        // A cached size is returned without walking the fields again.
        if (size != -1) {
            return size;
        }
        int total = 0;
        for (int index = 0; index < this.count; index++) {
            int tag = this.tags[index];
            // Example: tag 18 is field 2 with wire type 2.
            int fieldNumber = tag >>> 3;
            int wireType = tag & 7;
            int headerSize;
            int bodySize;
            if (wireType != 0) {
                if (wireType == 1) {
                    ((Long) this.values[index]).getClass();
                    // A fixed 64-bit value costs tag size plus 8 bytes; the cast above still
                    // throws if the value is not a Long.
                    total += CodedOutput.tagSize(fieldNumber) + 8;
                    continue;
                }
                if (wireType == 2) {
                    ByteString bytes = (ByteString) this.values[index];
                    int tagSize = CodedOutput.tagSize(fieldNumber);
                    int length = bytes.size();
                    // A length-delimited value passes its byte length and tag size to
                    // SizeMath.accumulate, whose result becomes the new total.
                    total = SizeMath.accumulate(length, length, tagSize, total);
                    continue;
                }
                if (wireType != 3) {
                    if (wireType != 5) {
                        // Wire types 4, 6 and 7 reach this throw.
                        throw new IllegalStateException(WireErrors.invalidWireType());
                    }
                    ((Integer) this.values[index]).getClass();
                    // A fixed 32-bit value costs tag size plus 4 bytes.
                    total += CodedOutput.tagSize(fieldNumber) + 4;
                    continue;
                }
                // a group has a start and an end tag around its nested fields
                headerSize = CodedOutput.tagSize(fieldNumber) * 2;
                // The nested set memoizes its own size.
                bodySize = ((UnknownFieldSet) this.values[index]).getSerializedSize();
            } else {
                long longValue = (Long) this.values[index];
                headerSize = CodedOutput.tagSize(fieldNumber);
                // A varint costs tag size plus the encoded length of the value.
                bodySize = CodedOutput.varint64Size(longValue);
            }
            total += bodySize + headerSize;
        }
        this.memoizedSize = total;
        return total;
    }

    public final void addField(int tag, Object value) {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
        ensureCapacity(this.count + 1);
        int[] tagArray = this.tags;
        int position = this.count;
        tagArray[position] = tag;
        this.values[position] = value;
        this.count = position + 1;
    }

    public final void writeTo(CodedOutputWriter writer) {
        // With count 0 nothing is written and the writer is not touched.
        if (this.count != 0) {
            writer.getClass();
            CodedOutput output = (CodedOutput) writer.output;
            for (int index = 0; index < this.count; index++) {
                int tag = this.tags[index];
                Object value = this.values[index];
                int fieldNumber = tag >>> 3;
                int wireType = tag & 7;
                if (wireType == 0) {
                    // writeUInt64 and writeFixed64 take the value before the field number, unlike
                    // writeBytes, writeFixed32 and writeTag.
                    output.writeUInt64((Long) value, fieldNumber);
                } else if (wireType == 1) {
                    output.writeFixed64((Long) value, fieldNumber);
                } else if (wireType == 2) {
                    output.writeBytes(fieldNumber, (ByteString) value);
                } else if (wireType == 3) {
                    // groups are written between a start tag (3) and an end tag (4)
                    output.writeTag(fieldNumber, 3);
                    ((UnknownFieldSet) value).writeTo(writer);
                    output.writeTag(fieldNumber, 4);
                } else if (wireType == 5) {
                    output.writeFixed32(fieldNumber, (Integer) value);
                } else {
                    // Wire types other than 0, 1, 2, 3 and 5 throw RuntimeException here, where
                    // getSerializedSize throws IllegalStateException.
                    throw new RuntimeException(WireErrors.invalidWireType());
                }
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof UnknownFieldSet)) {
            return false;
        }
        UnknownFieldSet other = (UnknownFieldSet) obj;
        int size = this.count;
        // Order matters: the same fields in a different order do not compare equal.
        if (size != other.count) {
            return false;
        }
        int[] tagArray = this.tags;
        int[] otherTags = other.tags;
        // Only the first count entries are compared, so spare capacity never matters.
        for (int i = 0; i < size; i++) {
            if (tagArray[i] != otherTags[i]) {
                return false;
            }
        }
        Object[] valueArray = this.values;
        Object[] otherValues = other.values;
        int valueCount = this.count;
        for (int i = 0; i < valueCount; i++) {
            // Values compare with equals, so nested sets compare recursively.
            if (!valueArray[i].equals(otherValues[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int size = this.count;
        // Combines count, an order-dependent tag hash and a value hash; e.g. an empty set gives
        // ((527 * 31) + 17) * 31 + 17 = 506991.
        int result = (size + 527) * 31;
        int[] tagArray = this.tags;
        int tagsHash = 17;
        for (int i = 0; i < size; i++) {
            tagsHash = (tagsHash * 31) + tagArray[i];
        }
        result = (result + tagsHash) * 31;
        Object[] valueArray = this.values;
        int valuesHash = 17;
        for (int i = 0; i < this.count; i++) {
            valuesHash = (valuesHash * 31) + valueArray[i].hashCode();
        }
        return result + valuesHash;
    }
}
