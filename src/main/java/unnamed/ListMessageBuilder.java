/*
 * Builds ListMessage values by gathering two lists with copy-on-write sharing. Bit 1 of bitField
 * marks items, and bit 2 marks nestedItems, as a private ArrayList that this builder may append
 * to. build freezes the lists and hands them to the message, and mergeFrom adopts or appends
 * another message's lists. The parse and clone paths both funnel through mergeFrom.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListMessageBuilder extends ProtoBuilder implements ProtoLiteBuilder {
    
    public int bitField;
    
    public List items;
    public List nestedItems;
    
    
    @Override
    public ProtoLite buildOrThrow() {
        ListMessage message = this.build();
        if(message.isInitialized()) {
            return message;
        }
        throw new UninitializedMessageException();
    }
    
    @Override
    public Object clone() {
        ListMessageBuilder copy = new ListMessageBuilder();
        List empty = Collections.EMPTY_LIST;
        copy.items = empty;
        copy.nestedItems = empty;
        // this.build() freezes this builder's own lists as a side effect, so the next append on
        // this builder copies first.
        copy.mergeFrom(this.build());
        return copy;
    }
    
    @Override
    public ProtoBuilder mergeFromInput(CodedInput input, ExtensionRegistry extensionRegistry) throws InvalidProtocolBufferException {
        ListMessage partial = null;
        ListMessage parsed;
        try {
            try {
                ListMessage.PARSER.getClass();
                parsed = new ListMessage(input, extensionRegistry);
            }
            catch(InvalidProtocolBufferException e) {
                // The partly filled message travels on the exception in unfinishedMessage.
                partial = (ListMessage)e.unfinishedMessage;
                throw e;
            }
        }
        catch(Throwable throwable) {
            // Keep whatever was parsed before the failure.
            if(partial != null) {
                this.mergeFrom(partial);
            }
            throw throwable;
        }
        this.mergeFrom(parsed);
        return this;
    }
    
    @Override
    public ProtoBuilder mergeFromMessage(ProtoMessage other) {
        this.mergeFrom(((ListMessage)other));
        return this;
    }
    
    public final ListMessage build() {
        ListMessage message = new ListMessage(this);
        int bits = this.bitField;
        if((bits & 1) == 1) {
            // Freezing the list and clearing the bit makes the message and the builder share one
            // unmodifiable list, so a later merge must copy before appending and the built message
            // never changes. Example: items [a] is owned, build shares [a], and a merge of [b]
            // then copies to a new ArrayList [a, b].
            this.items = Collections.unmodifiableList(this.items);
            bits &= 0xFFFFFFFE;
            this.bitField = bits;
        }
        message.items = this.items;
        if((bits & 2) == 2) {
            this.nestedItems = Collections.unmodifiableList(this.nestedItems);
            this.bitField &= 0xFFFFFFFD;
        }
        message.nestedItems = this.nestedItems;
        return message;
    }
    
    public final void mergeFrom(ListMessage other) {
        // Merging the default instance changes nothing, unknown fields included.
        if(other == ListMessage.DEFAULT_INSTANCE) {
            return;
        }
        if(!other.items.isEmpty()) {
            // An empty builder list adopts the other list by reference and drops ownership, so no
            // copy is made unless a second non-empty merge follows.
            if(this.items.isEmpty()) {
                this.items = other.items;
                this.bitField &= 0xFFFFFFFE;
            }
            else {
                if((this.bitField & 1) != 1) {
                    this.items = new ArrayList(this.items);
                    this.bitField |= 1;
                }
                this.items.addAll(other.items);
            }
        }
        if(!other.nestedItems.isEmpty()) {
            if(this.nestedItems.isEmpty()) {
                this.nestedItems = other.nestedItems;
                this.bitField &= 0xFFFFFFFD;
            }
            else {
                if((this.bitField & 2) != 2) {
                    this.nestedItems = new ArrayList(this.nestedItems);
                    this.bitField |= 2;
                }
                this.nestedItems.addAll(other.nestedItems);
            }
        }
        this.unknownFields = this.unknownFields.concat(other.unknownFields);
    }
}
