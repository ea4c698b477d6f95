/*
 * Builds a BuiltAnnotation named AnnotationNames.DEPRECATED whose arguments are a message string,
 * a nested REPLACE_WITH annotation holding an expression and an imports array, and a level given
 * as an enum entry. The five SymbolName constants are the keys of those argument maps.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public abstract class DeprecatedKt {
    public static final SymbolName MESSAGE_KEY = SymbolName.identifier("message");
    public static final SymbolName REPLACE_WITH_KEY = SymbolName.identifier("replaceWith");
    public static final SymbolName LEVEL_KEY = SymbolName.identifier("level");
    public static final SymbolName EXPRESSION_KEY = SymbolName.identifier("expression");
    public static final SymbolName IMPORTS_KEY = SymbolName.identifier("imports");

    public static final BuiltAnnotation createDeprecatedAnnotation(ModuleContext module, String message, String replaceWith, String level) {
        // A null module fails here with NullPointerException, before any value is built.
        module.getClass();
        QualifiedName replaceWithName = AnnotationNames.REPLACE_WITH;
        kotlin.s[] replaceWithEntries = new kotlin.s[2];
        StringValue expression = new StringValue(replaceWith);
        replaceWithEntries[0] = kotlin.b0.a(EXPRESSION_KEY, expression);
        List list = kotlin.collections.j.g();
        ModuleLambda lambda = new ModuleLambda(module, (byte) 0);
        // The imports array wraps the list from kotlin.collections.j.g() together with a
        // ModuleLambda over module.
        ArrayValue imports = new ArrayValue(list, lambda);
        replaceWithEntries[1] = kotlin.b0.a(IMPORTS_KEY, imports);
        Map replaceWithMap = kotlin.collections.w.w0(replaceWithEntries);
        BuiltAnnotation replaceWithAnnotation = new BuiltAnnotation(module, replaceWithName, replaceWithMap);
        kotlin.s[] deprecatedEntries = new kotlin.s[3];
        QualifiedName deprecatedName = AnnotationNames.DEPRECATED;
        StringValue messageValue = new StringValue(message);
        deprecatedEntries[0] = kotlin.b0.a(MESSAGE_KEY, messageValue);
        // The replaceWith annotation built above becomes the value of this key, so it has to exist
        // before the outer map is built.
        deprecatedEntries[1] = kotlin.b0.a(REPLACE_WITH_KEY, new AnnotationValue((Object) replaceWithAnnotation));
        QualifiedName levelName = AnnotationNames.DEPRECATION_LEVEL;
        levelName.getClass();
        // The enum class is named by the parent and short name of DEPRECATION_LEVEL, and the level
        // string becomes the entry name unchanged.
        EnumEntryValue levelValue = new EnumEntryValue(new ClassIdentifier(levelName.parent(), levelName.unsafe.shortName()), SymbolName.identifier(level));
        deprecatedEntries[2] = kotlin.b0.a(LEVEL_KEY, levelValue);
        Map deprecatedMap = kotlin.collections.w.w0(deprecatedEntries);
        return new BuiltAnnotation(module, deprecatedName, deprecatedMap);
    }
}
