/*
 * A protobuf-style message with three optional fields: packageNameId, classNameId and a Visibility
 * enum, each tracked by a bit in bitField (1, 2 and 4). The stream constructor parses tags into
 * those fields and keeps anything it does not recognise as raw bytes in unknownFields.
 * getSerializedSize and writeTo emit only the fields whose bit is set, followed by those bytes.
 * Builders start from the same defaults as DEFAULT_INSTANCE.
 */
package unnamed;

import java.io.IOException;

public final class VisibilityProto extends ProtoMessage {
    public static final ProtoParser PARSER = new ProtoParser((byte) 19);
    public static final VisibilityProto DEFAULT_INSTANCE = new VisibilityProto();
    public final ByteString unknownFields;
    public int bitField;
    public int packageNameId;
    public int classNameId;
    public Visibility visibility;
    /**
     * -1 means not yet computed for both caches; isInitialized stores 0 or 1, and
     * getSerializedSize stores the size.
     */
    public byte memoizedIsInitialized = -1;
    public int memoizedSerializedSize = -1;
    
    static {
        DEFAULT_INSTANCE.packageNameId = -1;
        DEFAULT_INSTANCE.classNameId = 0;
        DEFAULT_INSTANCE.visibility = Visibility.PACKAGE;
    }
    
    @Override
    public boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if(b == 1) {
            return true;
        }
        if(b == 0) {
            return false;
        }
        // Only classNameId is required: the message counts as initialized exactly when bit 2 is
        // set.
        if((this.bitField & 2) == 2) {
            this.memoizedIsInitialized = 1;
            return true;
        }
        this.memoizedIsInitialized = 0;
        return false;
    }
    
    @Override
    public int getSerializedSize() {
        int cached = this.memoizedSerializedSize;
        if(cached != -1) {
            return cached;
        }
        int size = (this.bitField & 1) == 1 ? CodedOutput.computeInt32Size(1, this.packageNameId) : 0;
        if((this.bitField & 2) == 2) {
            size += CodedOutput.computeInt32Size(2, this.classNameId);
        }
        if((this.bitField & 4) == 4) {
            size += CodedOutput.computeEnumSize(3, this.visibility.number);
        }
        // The cached size includes the unknown bytes, so later calls return the same value as this
        // first one.
        this.memoizedSerializedSize = this.unknownFields.size() + size;
        return size + this.unknownFields.size();
    }
    
    @Override
    public ProtoBuilder newBuilderForType() {
        VisibilityProtoBuilder builder = new VisibilityProtoBuilder();
        // Uses the same defaults as the static block, -1 and PACKAGE, so the builder's unset
        // fields hold the same values as DEFAULT_INSTANCE's.
        builder.packageNameId = -1;
        builder.visibility = Visibility.PACKAGE;
        return builder;
    }
    
    @Override
    public ProtoBuilder toBuilder() {
        VisibilityProtoBuilder builder = new VisibilityProtoBuilder();
        builder.packageNameId = -1;
        builder.visibility = Visibility.PACKAGE;
        builder.mergeFrom(this);
        return builder;
    }
    
    @Override
    public void writeTo(CodedOutput output) {
        // Called for its side effect of filling memoizedSerializedSize before writing.
        this.getSerializedSize();
        if((this.bitField & 1) == 1) {
            output.writeInt32(1, this.packageNameId);
        }
        if((this.bitField & 2) == 2) {
            output.writeInt32(2, this.classNameId);
        }
        if((this.bitField & 4) == 4) {
            output.writeEnum(3, this.visibility.number);
        }
        output.writeRawBytes(this.unknownFields);
    }
    
    public VisibilityProto(CodedInput input) {
        try {
        this.packageNameId = -1;
        this.classNameId = 0;
        Visibility packageVisibility = this.visibility = Visibility.PACKAGE;
        ByteStringOutput unknownOutput = new ByteStringOutput();
        CodedOutput codedOutput = CodedOutput.newInstance(unknownOutput, 1);
        boolean done = false;
        while(!done) {
            try {
                try {
                    int tag = input.readTag();
                    // Tag 0 marks the end of input. A tag is the field number shifted left by
                    // three plus the wire type 0, so 8, 16 and 24 are fields 1, 2 and 3 as
                    // varints.
                    if(tag != 0) {
                        if(tag == 8) {
                            this.bitField |= 1;
                            this.packageNameId = input.readInt();
                            continue;
                        }
                        if(tag == 16) {
                            this.bitField |= 2;
                            this.classNameId = input.readInt();
                            continue;
                        }
                        if(tag == 24) {
                            int number = input.readInt();
                            Visibility parsed = null;
                            if(number != 0) {
                                // Enum numbers map 0 to CLASS, 1 to PACKAGE and 2 to LOCAL; any
                                // other number leaves parsed null.
                                if(number != 1) {
                                    if(number == 2) {
                                        parsed = Visibility.LOCAL;
                                    }
                                }
                                else {
                                    parsed = packageVisibility;
                                }
                            }
                            else {
                                parsed = Visibility.CLASS;
                            }
                            // Unknown enum values are kept as unknown fields.
                            if(parsed == null) {
                                codedOutput.writeRawVarint(tag);
                                codedOutput.writeRawVarint(number);
                                continue;
                            }
                            this.bitField |= 4;
                            this.visibility = parsed;
                            continue;
                        }
                        // Other fields are copied into the unknown-field output; a false result
                        // ends parsing just as tag 0 does.
                        if(input.skipField(tag, codedOutput)) {
                            continue;
                        }
                    }
                    done = true;
                }
                catch(InvalidProtocolBufferException e) {
                    // The exception carries this partly filled message so that a builder can merge
                    // what was read before the failure.
                    e.unfinishedMessage = this;
                    throw e;
                }
                catch(IOException e) {
                    // Plain I/O errors are rewrapped as InvalidProtocolBufferException, so callers
                    // see one exception type that carries the partial message.
                    InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
                    wrapped.unfinishedMessage = this;
                    throw wrapped;
                }
            }
            catch(Throwable throwable) {
                try {
                    codedOutput.flush();
                }
                catch(IOException ignored) {
                }
                catch(Throwable flushFailure) {
                    // The unknown bytes are flushed and stored even on failure, so the partial
                    // message keeps them; a non-I/O failure while flushing replaces the original
                    // exception.
                    this.unknownFields = unknownOutput.toByteString();
                    throw flushFailure;
                }
                this.unknownFields = unknownOutput.toByteString();
                throw throwable;
            }
        }
        try {
            codedOutput.flush();
        }
        catch(IOException ignored) {
        }
        catch(Throwable flushFailure) {
            this.unknownFields = unknownOutput.toByteString();
            throw flushFailure;
        }
        this.unknownFields = unknownOutput.toByteString();
        }
        catch(Throwable thrown) {
            // The constructor declares no exceptions, so everything that escapes the parse,
            // InvalidProtocolBufferException included, leaves through sneakyThrow with its type
            // intact.
            throw sneakyThrow(thrown);
        }
    }
    
    public VisibilityProto(VisibilityProtoBuilder builder) {
        this.unknownFields = builder.unknownFields;
    }
    
    public VisibilityProto() {
        this.unknownFields = ByteString.EMPTY;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
