/*
 * Builds fifteen text styles once, at class initialization, and exposes them as static fields for
 * display, headline, title, body and label scales, each in large, medium and small. Each style
 * comes from one call that takes DefaultTextStyles.base plus the font family, weight, size,
 * tracking and line height stored under the same name in TypeScaleValues. After labelSmall, the
 * block makes fifteen more calls with the Alt entries. The class is abstract and has no instance
 * members, so it is used through these fields.
 */
package unnamed;

public abstract class TypographyStyles {
    /**
     * Every field is static and final and is assigned exactly once in the static block below. The
     * values are fixed for the life of the class, and each one must be assigned there for the
     * class to compile.
     */
    public static final androidx.compose.ui.text.g displayLarge;
    public static final androidx.compose.ui.text.g displayMedium;
    public static final androidx.compose.ui.text.g displaySmall;
    public static final androidx.compose.ui.text.g headlineLarge;
    public static final androidx.compose.ui.text.g headlineMedium;
    public static final androidx.compose.ui.text.g headlineSmall;
    public static final androidx.compose.ui.text.g titleLarge;
    public static final androidx.compose.ui.text.g titleMedium;
    public static final androidx.compose.ui.text.g titleSmall;
    public static final androidx.compose.ui.text.g bodyLarge;
    public static final androidx.compose.ui.text.g bodyMedium;
    public static final androidx.compose.ui.text.g bodySmall;
    public static final androidx.compose.ui.text.g labelLarge;
    public static final androidx.compose.ui.text.g labelMedium;
    public static final androidx.compose.ui.text.g labelSmall;

    static {
        // base is read again before every call instead of being reused from the previous style. As
        // a result, each of the thirty calls starts from the same DefaultTextStyles.base, and no
        // style picks up the settings of the one before it.
        androidx.compose.ui.text.g base = DefaultTextStyles.base;
        androidx.compose.ui.text.font.h family = TypeScaleValues.displayLargeFont;
        androidx.compose.ui.text.font.g weight = TypeScaleValues.displayLargeWeight;
        // size and lineHeight are both long, so the compiler will not catch them being passed in
        // each other's place. In every call, size is the third argument and lineHeight the
        // nineteenth.
        long size = TypeScaleValues.displayLargeSize;
        long lineHeight = TypeScaleValues.displayLargeLineHeight;
        // Besides base and the four locals, only the tracking value is passed through, read
        // straight from TypeScaleValues as the ninth argument. Every other position gets 0L, null
        // or 0, and the call ends with the same integer and null in all thirty calls, so a new
        // style added here keeps that layout.
        displayLarge = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.displayLargeTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        // This block differs from the one above only in the names it reads. A copied block with
        // one name left unchanged would still compile but give two styles a shared value.
        base = DefaultTextStyles.base;
        family = TypeScaleValues.displayMediumFont;
        weight = TypeScaleValues.displayMediumWeight;
        size = TypeScaleValues.displayMediumSize;
        lineHeight = TypeScaleValues.displayMediumLineHeight;
        displayMedium = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.displayMediumTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.displaySmallFont;
        weight = TypeScaleValues.displaySmallWeight;
        size = TypeScaleValues.displaySmallSize;
        lineHeight = TypeScaleValues.displaySmallLineHeight;
        displaySmall = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.displaySmallTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        // No block reads a field of this class, so each style depends only on base and its own
        // five TypeScaleValues entries.
        base = DefaultTextStyles.base;
        family = TypeScaleValues.headlineLargeFont;
        weight = TypeScaleValues.headlineLargeWeight;
        size = TypeScaleValues.headlineLargeSize;
        lineHeight = TypeScaleValues.headlineLargeLineHeight;
        headlineLarge = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.headlineLargeTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.headlineMediumFont;
        weight = TypeScaleValues.headlineMediumWeight;
        size = TypeScaleValues.headlineMediumSize;
        lineHeight = TypeScaleValues.headlineMediumLineHeight;
        headlineMedium = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.headlineMediumTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.headlineSmallFont;
        weight = TypeScaleValues.headlineSmallWeight;
        size = TypeScaleValues.headlineSmallSize;
        lineHeight = TypeScaleValues.headlineSmallLineHeight;
        headlineSmall = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.headlineSmallTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.titleLargeFont;
        weight = TypeScaleValues.titleLargeWeight;
        size = TypeScaleValues.titleLargeSize;
        lineHeight = TypeScaleValues.titleLargeLineHeight;
        titleLarge = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.titleLargeTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        // The first use of the class runs this whole block during JVM class initialization. By the
        // time any field can be read, all fifteen kept styles and the fifteen later calls have
        // run.
        base = DefaultTextStyles.base;
        family = TypeScaleValues.titleMediumFont;
        weight = TypeScaleValues.titleMediumWeight;
        size = TypeScaleValues.titleMediumSize;
        lineHeight = TypeScaleValues.titleMediumLineHeight;
        titleMedium = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.titleMediumTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.titleSmallFont;
        weight = TypeScaleValues.titleSmallWeight;
        size = TypeScaleValues.titleSmallSize;
        lineHeight = TypeScaleValues.titleSmallLineHeight;
        titleSmall = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.titleSmallTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.bodyLargeFont;
        weight = TypeScaleValues.bodyLargeWeight;
        size = TypeScaleValues.bodyLargeSize;
        lineHeight = TypeScaleValues.bodyLargeLineHeight;
        bodyLarge = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.bodyLargeTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        // If any call in this block throws, the class fails to initialize. The first access gets
        // ExceptionInInitializerError and later ones NoClassDefFoundError, so a fault in one
        // style, Alt calls included, makes every field unreachable.
        base = DefaultTextStyles.base;
        family = TypeScaleValues.bodyMediumFont;
        weight = TypeScaleValues.bodyMediumWeight;
        size = TypeScaleValues.bodyMediumSize;
        lineHeight = TypeScaleValues.bodyMediumLineHeight;
        bodyMedium = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.bodyMediumTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.bodySmallFont;
        weight = TypeScaleValues.bodySmallWeight;
        size = TypeScaleValues.bodySmallSize;
        lineHeight = TypeScaleValues.bodySmallLineHeight;
        // Like every kept style, bodySmall takes its line height from its own entry rather than
        // deriving it from its size.
        bodySmall = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.bodySmallTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.labelLargeFont;
        weight = TypeScaleValues.labelLargeWeight;
        size = TypeScaleValues.labelLargeSize;
        lineHeight = TypeScaleValues.labelLargeLineHeight;
        labelLarge = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.labelLargeTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.labelMediumFont;
        weight = TypeScaleValues.labelMediumWeight;
        size = TypeScaleValues.labelMediumSize;
        lineHeight = TypeScaleValues.labelMediumLineHeight;
        labelMedium = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.labelMediumTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.labelSmallFont;
        weight = TypeScaleValues.labelSmallWeight;
        size = TypeScaleValues.labelSmallSize;
        lineHeight = TypeScaleValues.labelSmallLineHeight;
        // labelSmall is the last field assigned. Nothing after this line writes to any of the
        // fifteen fields.
        labelSmall = androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.labelSmallTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        // The remaining styles are built but not kept.
        base = DefaultTextStyles.base;
        // The Alt entries use the same names as above with Alt placed before the property, so the
        // first of them is displayLargeAltFont.
        family = TypeScaleValues.displayLargeAltFont;
        weight = TypeScaleValues.displayLargeAltWeight;
        size = TypeScaleValues.displayLargeAltSize;
        lineHeight = TypeScaleValues.displayLargeAltLineHeight;
        // No field depends on this result. The call still runs during class initialization,
        // though, so its inputs are still read and an exception from it still stops the class
        // loading as described above.
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.displayLargeAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.displayMediumAltFont;
        weight = TypeScaleValues.displayMediumAltWeight;
        size = TypeScaleValues.displayMediumAltSize;
        lineHeight = TypeScaleValues.displayMediumAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.displayMediumAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.displaySmallAltFont;
        weight = TypeScaleValues.displaySmallAltWeight;
        size = TypeScaleValues.displaySmallAltSize;
        lineHeight = TypeScaleValues.displaySmallAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.displaySmallAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.headlineLargeAltFont;
        weight = TypeScaleValues.headlineLargeAltWeight;
        size = TypeScaleValues.headlineLargeAltSize;
        lineHeight = TypeScaleValues.headlineLargeAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.headlineLargeAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.headlineMediumAltFont;
        weight = TypeScaleValues.headlineMediumAltWeight;
        size = TypeScaleValues.headlineMediumAltSize;
        lineHeight = TypeScaleValues.headlineMediumAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.headlineMediumAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.headlineSmallAltFont;
        weight = TypeScaleValues.headlineSmallAltWeight;
        size = TypeScaleValues.headlineSmallAltSize;
        lineHeight = TypeScaleValues.headlineSmallAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.headlineSmallAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.titleLargeAltFont;
        weight = TypeScaleValues.titleLargeAltWeight;
        size = TypeScaleValues.titleLargeAltSize;
        lineHeight = TypeScaleValues.titleLargeAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.titleLargeAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.titleMediumAltFont;
        weight = TypeScaleValues.titleMediumAltWeight;
        size = TypeScaleValues.titleMediumAltSize;
        lineHeight = TypeScaleValues.titleMediumAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.titleMediumAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.titleSmallAltFont;
        weight = TypeScaleValues.titleSmallAltWeight;
        size = TypeScaleValues.titleSmallAltSize;
        lineHeight = TypeScaleValues.titleSmallAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.titleSmallAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.bodyLargeAltFont;
        weight = TypeScaleValues.bodyLargeAltWeight;
        size = TypeScaleValues.bodyLargeAltSize;
        lineHeight = TypeScaleValues.bodyLargeAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.bodyLargeAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.bodyMediumAltFont;
        weight = TypeScaleValues.bodyMediumAltWeight;
        size = TypeScaleValues.bodyMediumAltSize;
        lineHeight = TypeScaleValues.bodyMediumAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.bodyMediumAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.bodySmallAltFont;
        weight = TypeScaleValues.bodySmallAltWeight;
        size = TypeScaleValues.bodySmallAltSize;
        lineHeight = TypeScaleValues.bodySmallAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.bodySmallAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.labelLargeAltFont;
        weight = TypeScaleValues.labelLargeAltWeight;
        size = TypeScaleValues.labelLargeAltSize;
        lineHeight = TypeScaleValues.labelLargeAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.labelLargeAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.labelMediumAltFont;
        weight = TypeScaleValues.labelMediumAltWeight;
        size = TypeScaleValues.labelMediumAltSize;
        lineHeight = TypeScaleValues.labelMediumAltLineHeight;
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.labelMediumAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        base = DefaultTextStyles.base;
        family = TypeScaleValues.labelSmallAltFont;
        weight = TypeScaleValues.labelSmallAltWeight;
        size = TypeScaleValues.labelSmallAltSize;
        lineHeight = TypeScaleValues.labelSmallAltLineHeight;
        // The Alt calls keep the same fifteen-name order as the kept fields, display through label
        // and large through small, with the same argument layout.
        androidx.compose.ui.text.g.a(base, 0L, size, weight, null, null, family, null, TypeScaleValues.labelSmallAltTracking, null, null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
    }
}
