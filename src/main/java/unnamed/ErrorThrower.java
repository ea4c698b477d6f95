/*
 * Apart from asTemporalAmount, a bare cast, each static method joins its message by string
 * concatenation and throws, never returning. One instance method passes text through unchanged
 * with OffsetMapperDefaults.identity as its mapper.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.time.temporal.TemporalAmount;
import java.util.NoSuchElementException;

public final class ErrorThrower implements androidx.compose.ui.text.input.f {
    public final byte kind;

    /**
     * The argument is ignored; every instance built this way has kind 16.
     */
    public ErrorThrower(androidx.camera.core.k k) {
        this.kind = (byte) 16;
    }

    public ErrorThrower(byte kind) {
        this.kind = kind;
    }

    /**
     * Only a cast: null passes through as null, and any other object that is not a TemporalAmount
     * throws ClassCastException.
     */
    public static final TemporalAmount asTemporalAmount(Object obj) {
        return (TemporalAmount) obj;
    }

    public static final void throwAssertion(Object obj) {
        throw new AssertionError(obj);
    }

    public static final void throwFileNotFound(Object obj, String msg) throws FileNotFoundException {
        throw new FileNotFoundException(msg + obj);
    }

    public static final void throwIllegalArgument(Object obj, String msg) {
        throw new IllegalArgumentException(msg + obj);
    }

    public static final void throwIllegalStateThree(String msg, Object first, Object second, Object obj) {
        throw new IllegalStateException(msg + first + second + obj);
    }

    public static final void throwIllegalStateTwo(String msg, Object first, Object second) {
        throw new IllegalStateException(msg + first + second);
    }

    /**
     * Parts join as msg, index, obj, size and ").": msg "at ", index 5, obj " of ", size 3 give
     * "at 5 of 3).".
     */
    public static final void throwIndexOutOfBounds(int index, int size, Object obj, String msg) {
        throw new IndexOutOfBoundsException(msg + index + obj + size + ").");
    }

    public static final void throwNoSuchElement(String str) {
        throw new NoSuchElementException(str);
    }

    public static final void throwNothing() {
        throw new kotlin.q();
    }

    public static final void throwUnsupported(String str) {
        throw new UnsupportedOperationException(str);
    }

    public static final void throwUnsupportedWithValue(Object obj, String msg) {
        throw new UnsupportedOperationException(msg + obj);
    }

    @Override
    public final TransformedContent a(androidx.compose.ui.text.b text) {
        return new TransformedContent(text, OffsetMapperDefaults.identity);
    }
}
