/*
 * Decodes a single JSON primitive through the tree decoder base. The only tag is "primitive",
 * pushed in the constructor, and decodeElementIndex always returns 0.
 */
package unnamed;

public final class PrimitiveJsonDecoder extends JsonTreeDecoderBase {
    public final JsonValue primitiveValue;

    public PrimitiveJsonDecoder(kotlinx.serialization.json.b json, JsonValue value, String polymorphicDiscriminator) {
        super(json, polymorphicDiscriminator);
        this.primitiveValue = value;
        this.tagStack.add("primitive");
    }

    @Override
    public final JsonValue getElementByTag(String tag) {
        // The tag is compared by reference. The interned literal pushed in the constructor
        // matches, and every other tag goes to JsonExceptions.fail.
        if (tag == "primitive") {
            return this.primitiveValue;
        } else {
            JsonExceptions.fail("This input can only handle primitives with 'primitive' tag");
            return null;
        }
    }

    @Override
    public final JsonValue getPrimitiveValue() {
        return this.primitiveValue;
    }

    @Override
    public final int decodeElementIndex(kotlinx.serialization.descriptors.b descriptor) {
        return 0;
    }
}
