/*
 * Holds a FieldSet of extension values and writes single field values in protocol buffer wire
 * format. writeField emits a tag and then encodes the value according to the field type's ordinal;
 * groups are wrapped in start and end tags instead. makeImmutable freezes nested GeneratedMessage
 * values through the SchemaRegistry, then seals the field set's maps. The int constructor creates
 * an empty container that is frozen at once; the no-argument constructor leaves it mutable.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class ExtensionContainer {
    public static final int DEFAULT_SIZE = 0;
    public boolean immutable;
    public final FieldSet fields;

    static {
        new ExtensionContainer(0);
    }

    public ExtensionContainer(int i) {
        this.fields = FieldSet.newFieldSet();
        // The second call returns at once because the immutable flag is already set by the first.
        makeImmutable();
        makeImmutable();
    }

    public static void writeField(CodedOutput codedOutput, FieldType fieldType, int i, Object obj) {
        // A group is written as a start tag (wire type 3), the message body and an end tag (wire
        // type 4) with the same field number; every other type gets one tag with the type's own
        // wire type.
        if (fieldType == FieldType.GROUP) {
            MessageLite messageLite = (MessageLite) obj;
            codedOutput.writeTag(i, 3);
            messageLite.writeTo(codedOutput);
            codedOutput.writeTag(i, 4);
            return;
        }
        codedOutput.writeTag(i, fieldType.wireType);
        // Cases follow FieldType's declaration order; an ordinal with no case writes only the tag.
        switch (fieldType.ordinal()) {
            case 0:
                // Doubles and floats are written as their raw IEEE bit patterns, so NaN payloads
                // are kept as they are.
                codedOutput.writeFixed64(Double.doubleToRawLongBits(((Double) obj).doubleValue()));
                return;
            case 1:
                codedOutput.writeFixed32(Float.floatToRawIntBits(((Float) obj).floatValue()));
                return;
            case 2:
                codedOutput.writeUInt64(((Long) obj).longValue());
                return;
            case 3:
                codedOutput.writeUInt64(((Long) obj).longValue());
                return;
            case 4:
                codedOutput.writeInt32(((Integer) obj).intValue());
                return;
            case 5:
                codedOutput.writeFixed64(((Long) obj).longValue());
                return;
            case 6:
                codedOutput.writeFixed32(((Integer) obj).intValue());
                return;
            case 7:
                // Booleans become a single value of 1 or 0.
                codedOutput.writeBool((byte) (((Boolean) obj).booleanValue() ? 1 : 0));
                return;
            case 8:
                // String fields accept either a ByteString or a String.
                if (obj instanceof ByteString) {
                    codedOutput.writeBytes((ByteString) obj);
                    return;
                } else {
                    codedOutput.writeString((String) obj);
                    return;
                }
            case 9:
                ((MessageLite) obj).writeTo(codedOutput);
                return;
            case 10:
                // A length-delimited message writes its serialized size first, then its body.
                MessageLite messageLite2 = (MessageLite) obj;
                codedOutput.writeUInt32(((GeneratedMessage) messageLite2).getSerializedSize(null));
                messageLite2.writeTo(codedOutput);
                return;
            case 11:
                if (obj instanceof ByteString) {
                    codedOutput.writeBytes((ByteString) obj);
                    return;
                }
                // A raw byte array writes a length prefix and then the bytes; for example, a
                // 3-byte array writes 3 followed by those 3 bytes.
                byte[] bArr = (byte[]) obj;
                int length = bArr.length;
                codedOutput.writeUInt32(length);
                codedOutput.writeRawBytes(bArr, 0, length);
                return;
            case 12:
                codedOutput.writeUInt32(((Integer) obj).intValue());
                return;
            case 13:
                codedOutput.writeInt32(((Integer) obj).intValue());
                return;
            case 14:
                codedOutput.writeFixed32(((Integer) obj).intValue());
                return;
            case 15:
                codedOutput.writeFixed64(((Long) obj).longValue());
                return;
            case 16:
                int intValue = ((Integer) obj).intValue();
                // ZigZag mapping keeps small negatives short: -1 gives (-1 >> 31) ^ (-1 << 1) = -1
                // ^ -2 = 1, and 1 gives 0 ^ 2 = 2.
                codedOutput.writeUInt32((intValue >> 31) ^ (intValue << 1));
                return;
            case 17:
                long longValue = ((Long) obj).longValue();
                // Same ZigZag mapping on 64 bits, using an arithmetic shift by 63.
                codedOutput.writeUInt64((longValue >> 63) ^ (longValue << 1));
                return;
            default:
                return;
        }
    }

    public final void makeImmutable() {
        // Calls after the first are no-ops once the flag is set.
        if (this.immutable) {
            return;
        }
        FieldSet fields = this.fields;
        int size = fields.entryList.size();
        for (int i = 0; i < size; i++) {
            Map.Entry entry = fields.entryAt(i);
            // Only GeneratedMessage values are frozen, each through its own class's schema before
            // it is marked immutable.
            if (entry.getValue() instanceof GeneratedMessage) {
                GeneratedMessage generatedMessage = (GeneratedMessage) entry.getValue();
                SchemaRegistry schemaRegistry = SchemaRegistry.INSTANCE;
                schemaRegistry.schemaFor(generatedMessage.getClass()).makeImmutable(generatedMessage);
                generatedMessage.markImmutable();
            }
        }
        // A still-mutable set with any array or overflow entry reaches AbortSignal.fail and
        // returns early, leaving the container mutable; only an empty set goes on to be sealed.
        if (!fields.isImmutable) {
            if (fields.entryList.size() > 0) {
                fields.entryAt(0).getKey().getClass();
                AbortSignal.fail();
                return;
            }
            Iterator iterator = fields.overflowEntries().iterator();
            if (iterator.hasNext()) {
                ((Map.Entry) iterator.next()).getKey().getClass();
                AbortSignal.fail();
                return;
            }
        }
        if (!fields.isImmutable) {
            // An empty map is replaced by the shared empty map; any other map is replaced by an
            // unmodifiable view.
            fields.overflowMap = fields.overflowMap.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(fields.overflowMap);
            fields.reverseMap = fields.reverseMap.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(fields.reverseMap);
            fields.isImmutable = true;
        }
        this.immutable = true;
    }

    @Override
    public final Object clone() {
        // Only an empty field set yields a copy, which is a new mutable empty container. An entry
        // with a null key throws NullPointerException, and any other entry goes to
        // AbortSignal.fail.
        ExtensionContainer extensionContainer = new ExtensionContainer();
        FieldSet fields = this.fields;
        if (fields.entryList.size() <= 0) {
            Iterator iterator = fields.overflowEntries().iterator();
            if (!iterator.hasNext()) {
                return extensionContainer;
            }
            Map.Entry next = (Map.Entry) iterator.next();
            if (next.getKey() == null) {
                next.getValue();
                throw null;
            }
            AbortSignal.fail();
            return null;
        }
        Map.Entry first = fields.entryAt(0);
        if (first.getKey() == null) {
            first.getValue();
            throw null;
        }
        AbortSignal.fail();
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExtensionContainer)) {
            return false;
        }
        ExtensionContainer extensionContainer = (ExtensionContainer) obj;
        // Equality and hash code depend only on the field set, not on the immutable flag.
        return this.fields.equals(extensionContainer.fields);
    }

    @Override
    public final int hashCode() {
        return this.fields.hashCode();
    }

    public ExtensionContainer() {
        this.fields = FieldSet.newFieldSet();
    }
}
