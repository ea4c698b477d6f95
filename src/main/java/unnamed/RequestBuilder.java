/*
 * Accumulates field values for a bo1 message, marking which singular fields were set with presence
 * bits and sharing list fields until they must be written. create sets defaults, mergeFrom and the
 * parse and merge overrides fold other messages in, and build copies everything into a new bo1
 * while freezing the lists. Bits 1, 2, 4 and 8 mark the singular fields as set; bits 16 and 32
 * mark items and extras as private mutable copies.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RequestBuilder extends w61 implements t22 {
    public int bitField;
    public int priority;
    public int limit;
    public Object payload;
    public ao1 mode;
    public List items;
    public List extras;

    public static RequestBuilder create() {
        RequestBuilder builder = new RequestBuilder();
        // Defaults are stored without setting any presence bit, so a built message reports these
        // fields as unset until a value is merged in.
        builder.priority = 1;
        builder.payload = "";
        builder.mode = ao1.NONE;
        builder.items = Collections.EMPTY_LIST;
        builder.extras = Collections.EMPTY_LIST;
        return builder;
    }

    @Override
    public final o0 c() {
        bo1 build = build();
        // The built message is returned only when its a() check passes; otherwise o70 is thrown.
        if (build.a()) {
            return build;
        }
        throw new o70();
    }

    @Override
    public final Object clone() {
        RequestBuilder builder = create();
        // build freezes the lists first, so the clone shares them and copies only when it later
        // appends.
        builder.mergeFrom(build());
        return builder;
    }

    @Override
    public final w61 d(x50 input, fw0 registry) throws ji1 {
        bo1 partial = null;
        bo1 parsed;
        try {
            try {
                bo1.A.getClass();
                parsed = new bo1(input);
            } catch (ji1 e) {
                // A ji1 carries in n whatever message was read before the error; it is held here
                // for the merge below.
                partial = (bo1) e.n;
                throw e;
            }
        } catch (Throwable th) {
            // Keep whatever was parsed before the failure.
            if (partial != null) {
                mergeFrom(partial);
            }
            throw th;
        }
        mergeFrom(parsed);
        return this;
    }

    @Override
    public final w61 e(d71 message) {
        mergeFrom((bo1) message);
        return this;
    }

    public final bo1 build() {
        bo1 result = new bo1(this);
        int bits = this.bitField;
        // Each presence bit is copied to the result while every value is copied regardless; for
        // example, bitField 5 gives result bits 5.
        int resultBits = 1;
        if ((bits & 1) != 1) {
            resultBits = 0;
        }
        result.p = this.priority;
        if ((bits & 2) == 2) {
            resultBits |= 2;
        }
        result.q = this.limit;
        if ((bits & 4) == 4) {
            resultBits |= 4;
        }
        result.r = this.payload;
        if ((bits & 8) == 8) {
            resultBits |= 8;
        }
        result.s = this.mode;
        if ((bits & 16) == 16) {
            // Freezing and clearing the ownership bit makes a later merge copy the list before
            // appending, so the built message's list is never modified.
            this.items = Collections.unmodifiableList(this.items);
            this.bitField &= -17;
        }
        result.t = this.items;
        if ((this.bitField & 32) == 32) {
            this.extras = Collections.unmodifiableList(this.extras);
            this.bitField &= -33;
        }
        result.v = this.extras;
        result.o = resultBits;
        return result;
    }

    public final void mergeFrom(bo1 requestProto2) {
        // Merging the default instance bo1.z does nothing.
        if (requestProto2 == bo1.z) {
            return;
        }
        int otherBits = requestProto2.o;
        if ((otherBits & 1) == 1) {
            int priority = requestProto2.p;
            this.bitField |= 1;
            this.priority = priority;
        }
        if ((otherBits & 2) == 2) {
            int limit = requestProto2.q;
            this.bitField |= 2;
            this.limit = limit;
        }
        if ((otherBits & 4) == 4) {
            this.bitField |= 4;
            this.payload = requestProto2.r;
        }
        if ((otherBits & 8) == 8) {
            ao1 mode = requestProto2.s;
            mode.getClass();
            this.bitField |= 8;
            this.mode = mode;
        }
        if (!requestProto2.t.isEmpty()) {
            // An empty own list is replaced by the other message's list itself, with the ownership
            // bit cleared so that shared list is copied before any append.
            if (this.items.isEmpty()) {
                this.items = requestProto2.t;
                this.bitField &= -17;
            } else {
                if ((this.bitField & 16) != 16) {
                    this.items = new ArrayList(this.items);
                    this.bitField |= 16;
                }
                this.items.addAll(requestProto2.t);
            }
        }
        if (!requestProto2.v.isEmpty()) {
            if (this.extras.isEmpty()) {
                this.extras = requestProto2.v;
                this.bitField &= -33;
            } else {
                if ((this.bitField & 32) != 32) {
                    this.extras = new ArrayList(this.extras);
                    this.bitField |= 32;
                }
                this.extras.addAll(requestProto2.v);
            }
        }
        this.n = this.n.d(requestProto2.n);
    }
}
