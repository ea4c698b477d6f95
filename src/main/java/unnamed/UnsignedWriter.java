/*
 * Turns byte, short, int and long values into decimal text and writes it with writeText when
 * quoted is true, else with writeString.
 */
package unnamed;

public final class UnsignedWriter extends CameraValidator {
    public final boolean quoted;

    public UnsignedWriter(JsonOutput output, boolean quoted) {
        super(output);
        this.quoted = quoted;
    }

    @Override
    public final void writeByte(byte b) {
        boolean quoted = this.quoted;
        String text = kotlin.c0.d(kotlin.c0.a(b));
        if (quoted) {
            writeText(text);
        } else {
            writeString(text);
        }
    }

    @Override
    public final void writeInt(int i) {
        boolean quoted = this.quoted;
        // Masking with 4294967295L keeps the low 32 bits of the widened value, so a value of -1
        // from kotlin.d0.a prints as 4294967295.
        String text = Long.toString(kotlin.d0.a(i) & 4294967295L, 10);
        if (quoted) {
            writeText(text);
        } else {
            writeString(text);
        }
    }

    @Override
    public final void writeLong(long value) {
        boolean quoted = this.quoted;
        String text = TextSearchUtils.unsignedLongToString(kotlin.e0.a(value));
        if (quoted) {
            writeText(text);
        } else {
            writeString(text);
        }
    }

    @Override
    public final void writeShort(short s) {
        boolean quoted = this.quoted;
        // The mask 65535 keeps the low 16 bits, so -1 from kotlin.f0.a prints as 65535.
        String text = String.valueOf(kotlin.f0.a(s) & 65535);
        if (quoted) {
            writeText(text);
        } else {
            writeString(text);
        }
    }
}
