/*
 * Supplies class descriptors for function-like types on demand. shouldCreateClass tests an
 * identifier against four name patterns and then asks FunctionKindLookup for a kind. createClass
 * repeats that lookup to get a kind and an arity, then builds a FunctionClassDescriptor over a
 * package fragment. getAllClasses does no lookup at all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FunctionClassifierProvider implements ClassFactory {
    public final StorageManager resolver;
    public final ModuleAccess typeResolver;

    
    public FunctionClassifierProvider(StorageManager resolver, ModuleAccess typeResolver) {
        super();
        typeResolver.getClass();
        this.resolver = resolver;
        this.typeResolver = typeResolver;
    }

    @Override
    public ClassDescriptor createClass(ClassId classId) {
        classId.getClass();
        // Local and nested class ids never qualify; they, and any name the lookup rejects, fall
        // through to return null.
        if(!classId.local && !classId.isNestedClass()) {
            String name = classId.relativeClassName.unsafeName.text;
            if(kotlin.text.l.z1(name, "Function")) {
                StateHolder2 packageFqName = classId.packageFqName;
                FunctionKindMatch match = FunctionKindLookup.INSTANCE.find(packageFqName, name);
                if(match != null) {
                    FunctionKind kind = match.kind;
                    int arity = match.arity;
                    // The package's fragments come from
                    // typeResolver.getPackage(packageFqName).fragments, read through
                    // ComposeUtils.invokeLambda with the first PackageMembers property; only the
                    // PackageFragment entries are kept below.
                    Iterable members = (List)ComposeUtils.invokeLambda(this.typeResolver.getPackage(packageFqName).fragments, PackageMembers.PROPERTIES[0]);
                    Collection fragments = new ArrayList();
                    for(Object member: members) {
                        if(member instanceof PackageFragment) {
                            fragments.add(member);
                        }
                    }
                    Collection matching = new ArrayList();
                    for(Object fragment: ((List)fragments)) {
                        if(fragment instanceof FunctionInterfacePackageFragment) {
                            matching.add(fragment);
                        }
                    }
                    PackageFragment preferred = (PackageFragment)kotlin.collections.j.H(((List)matching));
                    if(preferred == null) {
                        PackageFragment fragment = (PackageFragment)kotlin.collections.j.G(((List)fragments));
                        return new FunctionClassDescriptor(this.resolver, fragment, kind, arity);
                    }
                    return new FunctionClassDescriptor(this.resolver, preferred, kind, arity);
                }
            }
        }
        return null;
    }

    @Override
    public Collection getAllClasses(StateHolder2 packageFqName) {
        packageFqName.getClass();
        return (Collection)kotlin.collections.f0.b();
    }

    @Override
    public boolean shouldCreateClass(StateHolder2 packageFqName, Name className) {
        packageFqName.getClass();
        className.getClass();
        String s = className.getIdentifier();
        s.getClass();
        // Both the name test and a non-null FunctionKindLookup result are required, so a name that
        // passes the pattern but has no known kind in this package is rejected.
        return (kotlin.text.l.T1(s, "Function") || kotlin.text.l.T1(s, "KFunction") || kotlin.text.l.T1(s, "SuspendFunction") || kotlin.text.l.T1(s, "KSuspendFunction")) && FunctionKindLookup.INSTANCE.find(packageFqName, s) != null;
    }
}
