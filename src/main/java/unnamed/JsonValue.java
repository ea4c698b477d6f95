/*
 * Base for JSON values serialized by bm1, whose text form defaults to the literal null.
 */
package unnamed;

@kotlinx.serialization.Serializable(with = bm1.class)
public abstract class JsonValue extends gl1 {

    public static final yl1 Companion = new yl1();

    public String asJsonString() {
        return "null";
    }

    @Override
    public String toString() {
        return asJsonString();
    }
}
