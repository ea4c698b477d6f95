/*
 * A singleton serial descriptor for the JSON array type that owns only its serial name; every
 * other query, whether by name or by element index, is forwarded to one descriptor captured at
 * construction by handing JsonElementSerializer.INSTANCE to kotlinx.serialization.builtins.a.a.
 */
package unnamed;

import java.util.List;

// Descriptor for JSON arrays; everything except the serial name comes from the list descriptor.
public final class JsonArrayDescriptor implements kotlinx.serialization.descriptors.b {
    public static final JsonArrayDescriptor INSTANCE;
    public static final String serialName;
    public final kotlinx.serialization.descriptors.b listDescriptor;

    static {
        // INSTANCE is built before serialName is assigned, which does no harm because a() reads
        // the static field when it is called, not in the constructor.
        INSTANCE = new JsonArrayDescriptor();
        serialName = "kotlinx.serialization.json.JsonArray";
    }

    public JsonArrayDescriptor() {
        this.listDescriptor = kotlinx.serialization.builtins.a.a(JsonElementSerializer.INSTANCE).getDescriptor();
    }

    @Override
    public String a() {
        return serialName;
    }

    @Override
    public boolean g() {
        return this.listDescriptor.g();
    }

    @Override
    public int f() {
        return this.listDescriptor.f();
    }

    @Override
    public String h(int index) {
        return this.listDescriptor.h(index);
    }

    @Override
    public int d(String name) {
        // The getClass() call throws NullPointerException on a null name before anything is
        // forwarded.
        name.getClass();
        return this.listDescriptor.d(name);
    }

    @Override
    public List i(int index) {
        return this.listDescriptor.i(index);
    }

    @Override
    public kotlinx.serialization.descriptors.b j(int index) {
        return this.listDescriptor.j(index);
    }

    @Override
    public boolean k(int index) {
        return this.listDescriptor.k(index);
    }

    @Override
    public boolean c() {
        return this.listDescriptor.c();
    }

    @Override
    public ComposeUtils e() {
        return this.listDescriptor.e();
    }

    @Override
    public List getAnnotations() {
        return this.listDescriptor.getAnnotations();
    }
}
