/*
 * Holds an abstract observer whose toString depends on a type byte, plus a large companion of
 * unrelated static helpers. Colour helpers chain together: computeColorTransform uses
 * multiply3x3Inplace, invert3x3 and multiply3x3 on column-major 3x3 float arrays, and ensureSrgb
 * uses it to re-adapt an RGB colour space's white point. Type helpers build types through
 * createTypeFromConstructor and createTypeWithScope. Override collection goes through
 * collectOverrides, and every null-argument check reports through reportNull with an index that
 * picks the message. Device checks read Build fields on every call and keep no cache. The only
 * shared mutable state is the pipeline field.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.DynamicRangeProfiles
import android.os.Build
import android.util.Log
import android.view.Display
import android.view.KeyEvent
import android.view.inputmethod.ExtractedText

import androidx.camera.camera2.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk

import com.google.common.primitives.Longs

import java.util.AbstractCollection
import java.util.Collections
import java.util.Locale
import java.util.Objects

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The type byte is fixed at construction and only read by toString. Subclasses supply matching,
 * subscription, error and description behaviour, and may override onValue and defaultResult.
 */
abstract class BaseObserver(@JvmField val type: Byte) {

    abstract fun isMatch(value: Any?): Boolean

    abstract fun onSubscribe(subscription: Subscription)

    abstract fun onError(error: Throwable)

    /**
     * The default does nothing with the value, so subclasses that do not override it ignore
     * incoming values.
     */
    open fun onValue(value: Any?) {
    }

    open fun defaultResult(): Any? = kotlin.g0.a

    abstract fun describe(): String

    /**
     * It is final so subclasses cannot bypass the switch. Only a type of 21 routes to describe().
     * Every other type falls back to Any.toString, which gives the class name and identity hash.
     */
    final override fun toString(): String =
        when (type) {
            21.toByte() -> describe()
            else -> super.toString()
        }

    companion object {
        /**
         * This is a single static slot shared by every caller of the companion. It starts as null,
         * and no method in this companion reads or assigns it.
         */
        @JvmField
        var pipeline: EncodingPipeline? = null

        @JvmStatic
        fun getRoundedCorner(display: Display, position: Int): RoundedCornerInfo? {
            // Below API 31 the method returns null without touching the display, because
            // Display.getRoundedCorner does not exist there.
            if (Build.VERSION.SDK_INT >= 31) {
                // The platform returns null when the display has no rounded corner at that
                // position, and the method then also returns null.
                val roundedCorner = display.getRoundedCorner(position)
                if (roundedCorner != null) {
                    // Only the four platform corner positions are accepted
                    val cornerPosition = when (val platformPosition = roundedCorner.position) {
                        0 -> 0
                        1 -> 1
                        2 -> 2
                        3 -> 3
                        else -> {
                            // This is reached for any position outside 0 to 3. The value goes into
                            // the message, and null is returned if reportInvalidValue returns
                            // normally.
                            AbortSignal.reportInvalidValue(StringConcat.prefixed(platformPosition, "Invalid position: "))
                            return null
                        }
                    }
                    // The accepted position is passed through unchanged, together with the
                    // platform radius and centre point.
                    return RoundedCornerInfo(cornerPosition, roundedCorner.radius, roundedCorner.center)
                }
            }
            return null
        }

        @JvmStatic
        fun getKeyEventType(event: KeyEvent): Int =
            when (event.action) {
                // KeyEvent.ACTION_DOWN (0) maps to 2 and ACTION_UP (1) maps to 1. Any other
                // action, such as ACTION_MULTIPLE, falls to 0.
                0 -> 2
                1 -> 1
                else -> 0
            }

        @JvmStatic
        fun invert3x3(matrix: FloatArray): FloatArray {
            // The array is read column-major, so m01 (row 0, column 1) comes from index 3. The
            // input needs at least nine elements or indexing throws.
            val m00: Float = matrix[0]; val m01: Float = matrix[3]; val m02: Float = matrix[6]
            val m10: Float = matrix[1]; val m11: Float = matrix[4]; val m12: Float = matrix[7]
            val m20: Float = matrix[2]; val m21: Float = matrix[5]; val m22: Float = matrix[8]

            // These three terms are the cofactors of the first row. They are reused both for the
            // determinant and as the first column of the inverse.
            val b01: Float = m11 * m22 - m12 * m21
            val b11: Float = m12 * m20 - m10 * m22
            val b21: Float = m10 * m21 - m11 * m20

            // This is the determinant expanded along row 0. A singular matrix gives det 0, and the
            // float divisions below then produce Infinity or NaN rather than throwing. Example:
            // diagonal 2, 4, 5 gives det 40, so result[0] is 20/40 = 0.5, result[4] is 10/40 =
            // 0.25 and result[8] is 8/40 = 0.2.
            val det: Float = m02 * b21 + (m01 * b11 + m00 * b01)

            // The output has the input's length. If the input has more than nine elements, the
            // extra slots stay 0.
            val result = FloatArray(matrix.size)

            // The adjugate is divided by det and written back in column-major order, so
            // result[3..5] is column 1 of the inverse.
            result[0] = b01 / det
            result[1] = b11 / det
            result[2] = b21 / det

            result[3] = (m02 * m21 - m01 * m22) / det
            result[4] = (m22 * m00 - m02 * m20) / det
            result[5] = (m20 * m01 - m21 * m00) / det

            result[6] = (m01 * m12 - m02 * m11) / det
            result[7] = (m02 * m10 - m12 * m00) / det
            result[8] = (m00 * m11 - m01 * m10) / det
            return result
        }

        @JvmStatic
        fun isHuaweiDevice(): Boolean {
            // The vendor test accepts a match on either the manufacturer or the brand. The device
            // test passes the constant string first.
            val isHuawei =
                kotlin.text.l.D1(Build.MANUFACTURER, "Huawei") || kotlin.text.l.D1(Build.BRAND, "Huawei")
            return isHuawei && kotlin.text.l.D1("HWANE", Build.DEVICE)
        }

        @JvmStatic
        fun isIdentityMatrix4x4(matrix: FloatArray): Boolean {
            // Arrays shorter than 16 are rejected instead of throwing. Longer arrays are judged on
            // their first 16 entries only.
            if (matrix.size < 16) return false

            // The comparisons are exact float equality, so -0f counts as zero, any NaN entry
            // fails, and near-identity values such as 0.9999f fail.
            return matrix[0] == 1f &&
                    matrix[1] == 0f &&
                    matrix[2] == 0f &&
                    matrix[3] == 0f &&
                    matrix[4] == 0f &&
                    matrix[5] == 1f &&
                    matrix[6] == 0f &&
                    matrix[7] == 0f &&
                    matrix[8] == 0f &&
                    matrix[9] == 0f &&
                    matrix[10] == 1f &&
                    matrix[11] == 0f &&
                    matrix[12] == 0f &&
                    matrix[13] == 0f &&
                    matrix[14] == 0f &&
                    matrix[15] == 1f
        }

        @JvmStatic
        fun isNokiaB2N(): Boolean {
            val isNokia = kotlin.text.l.D1(Build.MANUFACTURER, "Nokia") || kotlin.text.l.D1(Build.BRAND, "Nokia")
            val device = Build.DEVICE
            // Either of two device names is accepted, and both are combined with the
            // manufacturer-or-brand test.
            return isNokia && (kotlin.text.l.D1("B2N", device) || kotlin.text.l.D1("B2N_sprout", device))
        }

        @JvmStatic
        fun isOnePlus6(): Boolean {
            // Both the manufacturer-or-brand test and the device-name test must pass. The same
            // shape repeats in the neighbouring device checks with different constants.
            val isOnePlus =
                (kotlin.text.l.D1(Build.MANUFACTURER, "OnePlus") || kotlin.text.l.D1(Build.BRAND, "OnePlus")) &&
                        kotlin.text.l.D1("OnePlus6", Build.DEVICE)
            return isOnePlus
        }

        @JvmStatic
        fun isOnePlus6T(): Boolean {
            val isOnePlus =
                (kotlin.text.l.D1(Build.MANUFACTURER, "OnePlus") || kotlin.text.l.D1(Build.BRAND, "OnePlus")) &&
                        kotlin.text.l.D1("OnePlus6T", Build.DEVICE)
            return isOnePlus
        }

        @JvmStatic
        fun needsOverrideCheck(
            node: LayoutNode
        ): Boolean {
            // The node qualifies only when it has its own declaration and either its parent has
            // none (a missing parent counts as none) or its flags mark it as an override. Example:
            // declaration present, parent declared, isOverride false gives false.
            val hasDeclaration = (node.declaration != null)
            val parentHasDeclaration = (node.parent()?.declaration?.let { true } ?: false)
            return hasDeclaration && (!parentHasDeclaration || node.flags.isOverride)
        }

        @JvmStatic
        fun isRedmiJoyeuse(): Boolean {
            val isRedmi =
                (kotlin.text.l.D1(Build.MANUFACTURER, "Redmi") || kotlin.text.l.D1(Build.BRAND, "Redmi")) &&
                        kotlin.text.l.D1("joyeuse", Build.DEVICE)
            return isRedmi
        }

        @JvmStatic
        fun isSamsungA05s(): Boolean {
            val isSamsung =
                (kotlin.text.l.D1(Build.MANUFACTURER, "Samsung") || kotlin.text.l.D1(Build.BRAND, "Samsung")) &&
                        kotlin.text.l.D1("a05s", Build.DEVICE)
            // The model is upper-cased with Locale.ROOT so the result does not depend on the
            // device locale. It is then checked against the model prefix string with z1.
            return isSamsung && kotlin.text.l.z1(Build.MODEL.uppercase(Locale.ROOT), "SM-A057")
        }

        @JvmStatic
        fun isSamsungJ7Xelte(): Boolean {
            val isSamsung =
                (kotlin.text.l.D1(Build.MANUFACTURER, "Samsung") || kotlin.text.l.D1(Build.BRAND, "Samsung")) &&
                        kotlin.text.l.D1("J7XELTE", Build.DEVICE)
            // On this device the check also requires API 27 or higher, so the same hardware on an
            // older release returns false.
            return isSamsung && Build.VERSION.SDK_INT >= 27
        }

        @JvmStatic
        fun isSamsungOn7Xelte(): Boolean {
            val isSamsung =
                (kotlin.text.l.D1(Build.MANUFACTURER, "Samsung") || kotlin.text.l.D1(Build.BRAND, "Samsung")) &&
                        kotlin.text.l.D1("ON7XELTE", Build.DEVICE)
            return isSamsung && Build.VERSION.SDK_INT >= 27
        }

        @JvmStatic
        fun isSamsungQ4q(): Boolean {
            val isSamsung =
                kotlin.text.l.D1(Build.MANUFACTURER, "Samsung") || kotlin.text.l.D1(Build.BRAND, "Samsung")
            val device = Build.DEVICE
            // Any one of three device names satisfies the device part of the check.
            return isSamsung && (kotlin.text.l.D1("q4q", device) || kotlin.text.l.D1("SCG16", device) ||
                    kotlin.text.l.D1("SC-55C", device))
        }

        @JvmStatic
        fun getLowerBoundType(descriptor: Descriptor): AnnotatedTypeBase? {
            // The descriptor is unwrapped first. A bounded type yields its lower bound, and a
            // plain annotated type is returned as is.
            val unwrapped = descriptor.unwrap()
            if (unwrapped is BoundedType) return unwrapped.lower
            if (unwrapped is AnnotatedTypeBase) return unwrapped
            // This handles any other unwrapped kind. Null is returned only if throwNothing returns
            // normally.
            ErrorThrower.throwNothing()
            return null
        }

        @JvmStatic
        fun getTypeDescriptor(type: Descriptor): TypeRef =
            SharedUtils.mapType(type, MappingModes.SIGNATURE) as TypeRef

        // Column-major 3x3 matrix product a * b
        @JvmStatic
        fun multiply3x3(a: FloatArray, b: FloatArray): FloatArray {
            val result = FloatArray(9)
            // If either operand has fewer than nine entries, the result is a zero matrix rather
            // than an exception.
            if (a.size < 9 || b.size < 9) return result

            val a00 = a[0]; val a10 = a[1]; val a20 = a[2]
            val a01 = a[3]; val a11 = a[4]; val a21 = a[5]
            val a02 = a[6]; val a12 = a[7]; val a22 = a[8]

            val b00 = b[0]; val b10 = b[1]; val b20 = b[2]
            val b01 = b[3]; val b11 = b[4]; val b21 = b[5]
            val b02 = b[6]; val b12 = b[7]; val b22 = b[8]

            // Each entry follows result[i + 3j] = sum over k of a[i + 3k] * b[k + 3j]. For
            // example, multiplying by the identity as a returns a copy of b's values.
            result[0] = a00 * b00 + a01 * b10 + a02 * b20
            result[1] = a10 * b00 + a11 * b10 + a12 * b20
            result[2] = a20 * b00 + a21 * b10 + a22 * b20

            result[3] = a00 * b01 + a01 * b11 + a02 * b21
            result[4] = a10 * b01 + a11 * b11 + a12 * b21
            result[5] = a20 * b01 + a21 * b11 + a22 * b21

            result[6] = a00 * b02 + a01 * b12 + a02 * b22
            result[7] = a10 * b02 + a11 * b12 + a12 * b22
            result[8] = a20 * b02 + a21 * b12 + a22 * b22

            return result
        }

        // Multiplies the column-major 3x3 matrix with the 3-vector, writing the result into the vector
        @JvmStatic
        fun multiply3x3Inplace(matrix: FloatArray, vector: FloatArray): FloatArray {
            // Short inputs leave the vector untouched, and the same array is returned in both
            // paths.
            if (matrix.size >= 9 && vector.size >= 3) {
                // The components are copied first, because the writes below overwrite vector[0]
                // and vector[1] before later rows still need the original values.
                val x = vector[0]
                val y = vector[1]
                val z = vector[2]
                vector[0] = matrix[0] * x + matrix[3] * y + matrix[6] * z
                vector[1] = matrix[1] * x + matrix[4] * y + matrix[7] * z
                vector[2] = matrix[2] * x + matrix[5] * y + matrix[8] * z
                return vector
            }
            return vector
        }

        @JvmStatic
        fun collectOverrides(
            name: Name?,
            fromSupertypes: Collection<*>?,
            fromCurrent: Collection<*>?,
            classDescriptor: ClassDescriptor?,
            errorReporter: OverrideFilter?,
            overridingUtil: OverridingUtil,
            isStatic: Boolean
        ): LinkedHashSet<Any?> {
            // Each null check reports an index in the 13 to 15 range before throwing. reportNull
            // itself throws, so the NullPointerException is only reached if it returns.
            if (fromSupertypes == null) {
                reportNull(13)
                throw NullPointerException()
            }
            if (fromCurrent == null) {
                reportNull(14)
                throw NullPointerException()
            }
            if (classDescriptor == null) {
                reportNull(15)
                throw NullPointerException()
            }
            // The LinkedHashSet keeps insertion order and drops duplicates. The collector receives
            // it, so whatever the collector adds during generateOverrides becomes the result.
            val resolvedOverrides = LinkedHashSet<Any?>()

            overridingUtil.generateOverrides(
                name,
                fromSupertypes,
                fromCurrent,
                classDescriptor,
                OverrideCollector(errorReporter, resolvedOverrides, isStatic)
            )

            return resolvedOverrides
        }

        @JvmStatic
        fun collectOverridesNonStatic(
            name: Name?,
            fromSupertypes: Collection<*>?,
            fromCurrent: Collection<*>?,
            classDescriptor: ClassDescriptor?,
            errorReporter: OverrideFilter?,
            overridingUtil: OverridingUtil
        ): LinkedHashSet<Any?> {
            // These checks use indices 1 to 3, which reportNull labels as
            // resolveOverridesForNonStaticMembers. collectOverrides then repeats its own checks
            // with indices 13 to 15.
            if (fromSupertypes == null) {
                reportNull(1)
                throw NullPointerException()
            }
            if (fromCurrent == null) {
                reportNull(2)
                throw NullPointerException()
            }
            if (classDescriptor == null) {
                reportNull(3)
                throw NullPointerException()
            }
            // The final argument false marks the members as non-static for the collector.
            return collectOverrides(
                name,
                fromSupertypes,
                fromCurrent,
                classDescriptor,
                errorReporter,
                overridingUtil,
                false
            )
        }

        @JvmStatic
        fun collectOverridesStatic(
            name: Name?,
            fromSupertypes: Collection<*>?,
            fromCurrent: AbstractCollection<*>?,
            classDescriptor: ClassDescriptor?,
            overridingUtil: OverridingUtil
        ): LinkedHashSet<Any?> {
            // Static resolution always uses NoFilter.INSTANCE as the error reporter, so callers
            // cannot supply one.
            val errorReporter = NoFilter.INSTANCE
            // Only fromSupertypes and classDescriptor are checked here. A null fromCurrent reaches
            // collectOverrides and is reported there with index 14.
            if (fromSupertypes == null) {
                reportNull(7)
                throw NullPointerException()
            }
            if (classDescriptor == null) {
                reportNull(9)
                throw NullPointerException()
            }
            // The final argument true marks the members as static for the collector.
            return collectOverrides(
                name,
                fromSupertypes,
                fromCurrent,
                classDescriptor,
                errorReporter,
                overridingUtil,
                true
            )
        }

        @JvmStatic
        fun createTypeFromDescriptor(
            attributes: TypeAttributes,
            descriptor: ClassDescriptor,
            arguments: List<*>
        ): AnnotatedTypeBase = createTypeFromConstructor(attributes, descriptor.typeConstructor(), arguments, false)

        @JvmStatic
        fun createTypeFromConstructor(
            attributes: TypeAttributes,
            typeConstructor: TypeConstructor,
            arguments: List<*>,
            nullable: Boolean
        ): AnnotatedTypeBase {
            // Fast path: with no attributes, no arguments, non-null and a known classifier, the
            // classifier's cached default type is returned instead of building a new one.
            if (attributes.isEmpty() && arguments.isEmpty() && !nullable && typeConstructor.classifier() != null) {
                return typeConstructor.classifier()!!.defaultType()
            }
            val classifier = typeConstructor.classifier()
            // The member scope depends on the classifier kind. Class descriptors use a refined
            // scope when one exists, otherwise the unrefined one. Arguments cause substitution
            // through a TypeSubstitution built from the constructor and arguments.
            val memberScope: MemberScope =
                when (classifier) {
                    is SyntheticClassOrObjectDescriptor -> classifier.defaultType().memberScope()
                    is ClassDescriptor -> {
                        DescriptorHelpers.typeRefinerOf(DescriptorQueries.moduleOf(classifier))
                        if (arguments.isEmpty()) {
                            classifier.refinedMemberScope() ?: classifier.unsubstitutedMemberScope()
                        } else {
                            val typeSubstitution = TypeSubstitutors.INSTANCE.create(typeConstructor, arguments)
                            classifier.refinedSubstitutedMemberScope(typeSubstitution)
                                ?: classifier.substitutedMemberScope(typeSubstitution)
                        }
                    }
                    is TypeParameterDescriptor -> ErrorScopes.createErrorScope(
                        ErrorScopeKind.SCOPE_FOR_ABBREVIATION_TYPE,
                        true,
                        classifier.getName().identifier
                    )
                    else -> {
                        // A constructor with no classifier is accepted only if it is an
                        // intersection constructor. Its scope combines the intersected types, and
                        // anything else throws IllegalStateException naming both values.
                        if (typeConstructor !is IntersectionTypeConstructor) {
                            throw IllegalStateException(
                                "Unsupported classifier: $classifier for constructor: $typeConstructor"
                            )
                        }
                        ScopeUtils.createIntersectionScope(
                            "member scope for intersection type",
                            typeConstructor.intersectedTypes
                        )
                    }
                }
            // The refinement function captures the same four inputs so that a refined copy can be
            // rebuilt later.
            return createTypeWithScope(
                attributes,
                typeConstructor,
                arguments,
                nullable,
                memberScope,
                TypeRefinementFunction(attributes, typeConstructor, arguments, nullable)
            )
        }

        // Throws the error for a null @NotNull argument, or for a null result when index is 18
        @JvmStatic
        fun reportNull(index: Int) {
            val format: String
            val argumentCount: Int
            // Index 18 is the only return-value case. It uses the two-placeholder message and
            // IllegalStateException; every other index uses three placeholders and
            // IllegalArgumentException.
            if (index != 18) {
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null"
                argumentCount = 3
            } else {
                format = "@NotNull method %s.%s must not return null"
                argumentCount = 2
            }
            val arguments = arrayOfNulls<Any>(argumentCount)
            // Indices come in groups of six per caller: 1 to 5 non-static, 7 to 11 static, 13 to
            // 17 general resolution. Within each group the position picks the parameter name.
            // Indices 0, 6, 12 and 19 fall to "name".
            arguments[0] = when (index) {
                1, 7, 13 -> "membersFromSupertypes"
                2, 8, 14 -> "membersFromCurrent"
                3, 9, 15 -> "classDescriptor"
                4, 10, 16 -> "errorReporter"
                5, 11, 17 -> "overridingUtil"
                18 -> "kotlin/reflect/jvm/internal/impl/load/java/components/DescriptorResolverUtils"
                20 -> "annotationClass"
                else -> "name"
            }
            if (index != 18) {
                arguments[1] = "kotlin/reflect/jvm/internal/impl/load/java/components/DescriptorResolverUtils"
            } else {
                arguments[1] = "resolveOverrides"
            }
            // Example: index 14 yields "Argument for @NotNull parameter 'membersFromCurrent' of
            // kotlin/reflect/jvm/internal/impl/load/java/components/DescriptorResolverUtils.resolveOverrides
            // must not be null".
            when (index) {
                6, 7, 8, 9, 10, 11 -> arguments[2] = "resolveOverridesForStaticMembers"
                12, 13, 14, 15, 16, 17 -> arguments[2] = "resolveOverrides"
                // With index 18 the array has only two slots, so nothing is written at position 2.
                18 -> {
                }
                19, 20 -> arguments[2] = "getAnnotationParameterByName"
                else -> arguments[2] = "resolveOverridesForNonStaticMembers"
            }
            val message = String.format(format, *arguments)
            // The method always throws, so it never returns normally to its callers.
            throw if (index != 18) IllegalArgumentException(message) else IllegalStateException(message)
        }

        @JvmStatic
        fun createTypeWithMemberScope(
            memberScope: MemberScope,
            attributes: TypeAttributes,
            typeConstructor: TypeConstructor,
            arguments: List<*>,
            nullable: Boolean
        ): AnnotatedTypeBase {
            // A refinement function is built from the same scope and inputs, unlike
            // createTypeWithScope, which takes one from the caller.
            val type = ScopedType(
                typeConstructor,
                arguments,
                nullable,
                memberScope,
                TypeRefinementFunction(memberScope, attributes, typeConstructor, arguments, nullable)
            )
            // Attributes are wrapped around the type only when present, so attribute-free types
            // stay bare ScopedType instances.
            if (attributes.isEmpty()) {
                return type
            }
            return TypeWithAttributes(type, attributes)
        }

        @JvmStatic
        fun wrapSingleton(value: String): SingletonWrapper =
            SingletonWrapper(kotlin.collections.f0.a(value))

        @JvmStatic
        fun createTypeWithScope(
            attributes: TypeAttributes,
            typeConstructor: TypeConstructor,
            arguments: List<*>,
            nullable: Boolean,
            memberScope: MemberScope,
            refinedTypeFactory: kotlin.jvm.functions.b
        ): AnnotatedTypeBase {
            // This behaves like createTypeWithMemberScope, except that the caller supplies the
            // refinement function.
            val type = ScopedType(typeConstructor, arguments, nullable, memberScope, refinedTypeFactory)
            if (attributes.isEmpty()) {
                return type
            }
            return TypeWithAttributes(type, attributes)
        }

        // Raw float bits in the upper 32 bits, the two flags in bits 0 and 1
        @JvmStatic
        fun packFloatAndFlags(value: Float, first: Boolean, second: Boolean): Long =
            (value.toRawBits().toLong() shl 32) or
                    (((if (first) 1L else 0L) or (if (second) 2L else 0L)) and 0xFFFFFFFFL)

        @JvmStatic
        fun isGoogleDeviceInQuirkSet(): Boolean {
            // The method returns false early unless the manufacturer or brand check passes. Only
            // then is the upper-cased model looked up in the quirk set.
            if (!kotlin.text.l.D1(Build.MANUFACTURER, "Google") && !kotlin.text.l.D1(Build.BRAND, "Google")) {
                return false
            }
            return ExtraSupportedSurfaceCombinationsQuirk.c.contains(Build.MODEL.uppercase(Locale.ROOT))
        }

        @JvmStatic
        fun ensureSrgb(m: ColorSpaceHolder): ColorSpaceHolder {
            val srgbSpace = ColorConstants.referenceWhitePoint
            // Only colour spaces whose model matches this constant are treated as RGB and cast.
            // Any other model is returned unchanged.
            if (SharedUtils.modelEquals(m.model, 12884901888L)) {
                val rgb = m as ColorSpaceHolderRgb
                val whitePoint = rgb.whitePoint
                // Adaptation happens only when the white point differs from the reference by 0.001
                // or more on either coordinate. Otherwise the same instance is returned.
                if (!isNearlyEqualPoint(whitePoint, srgbSpace)) {
                    val targetXyz = srgbSpace.toXyz()
                    val xyzMatrix = MatrixConstants.chromaticAdaptation.matrix

                    // computeColorTransform transforms the two XYZ arrays in place, so these
                    // arrays must not be reused afterwards as plain XYZ values.
                    val adaptation = computeColorTransform(xyzMatrix, whitePoint.toXyz(), targetXyz)

                    // The adaptation is applied after the existing RGB-to-XYZ transform, so
                    // colours end up expressed relative to the reference white.
                    val newTransform = multiply3x3(adaptation, rgb.transform)

                    // The copy keeps name, primaries and transfer functions, swaps in the
                    // reference white and the new transform, and passes -1 as the last argument.
                    return ColorSpaceHolderRgb(
                        rgb.name,
                        rgb.primaries,
                        srgbSpace,
                        newTransform,
                        rgb.oetf,
                        rgb.eotf,
                        rgb.min,
                        rgb.max,
                        rgb.transferParameters,
                        -1
                    )
                }
            }
            return m
        }

        @JvmStatic
        fun isSamsungModelInQuirkList(): Boolean {
            if (!kotlin.text.l.D1(Build.MANUFACTURER, "Samsung") && !kotlin.text.l.D1(Build.BRAND, "Samsung")) {
                return false
            }
            val modelUpper = Build.MODEL.uppercase(Locale.ROOT)
            // The set is cast unchecked to Set<String>. The result is true if T1 holds for the
            // upper-cased model against any entry.
            return (ExtraSupportedSurfaceCombinationsQuirk.d as Set<String>).any {
                kotlin.text.l.T1(modelUpper, it)
            }
        }

        @JvmStatic
        fun toExtractedText(scope: FocusPropertiesScope): ExtractedText {
            // The whole text is always reported. partialStartOffset -1 tells the input method that
            // the content is the full text, not a partial change.
            return ExtractedText().apply {
                text = scope.content.text
                startOffset = 0
                partialEndOffset = scope.content.text.length
                partialStartOffset = -1
                selectionStart = TextRangeConstants.start(scope.selection)
                selectionEnd = TextRangeConstants.end(scope.selection)
                // The single-line flag is set only when y1 does not hold for the text and the
                // newline character.
                flags = if (!kotlin.text.l.y1(scope.content.text, '\n')) ExtractedText.FLAG_SINGLE_LINE else 0
            }
        }

        @JvmStatic
        fun asJsonDecoder(decoder: Decoder): JsonInput? {
            // A matching decoder is returned directly. Otherwise the mismatch is reported with the
            // decoder's class, and null follows only if reporting returns.
            val jsonInput = decoder as? JsonInput
            if (jsonInput != null) {
                return jsonInput
            }
            SerializationErrors.reportFormatMismatch(
                kotlin.jvm.internal.o.a(decoder.javaClass),
                "This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got "
            )
            return null
        }

        @JvmStatic
        fun cornerRadiusToString(packed: Long): String {
            // The upper 32 bits hold the x radius and the lower 32 bits hold the y radius, both as
            // raw float bits.
            val xBits = (packed shr 32).toInt()
            val x = Float.fromBits(xBits)
            val yBits = (packed and 0xFFFFFFFFL).toInt()
            // Equal radii print as circular. Example: both 2.0f gives
            // "CornerRadius.circular(2.0)". A NaN radius never compares equal, so it always prints
            // as elliptical.
            if (x == Float.fromBits(yBits)) {
                return "CornerRadius.circular(" + formatOneDecimal(Float.fromBits(xBits)) + ")"
            }
            return "CornerRadius.elliptical(" + formatOneDecimal(Float.fromBits(xBits)) + ", " +
                    formatOneDecimal(Float.fromBits(yBits)) + ")"
        }

        @JvmStatic
        fun checkJsonEncoder(encoder: Encoder) {
            // A JSON encoder passes silently. Any other encoder is reported with its class.
            if (encoder is JsonOutput) {
                return
            }
            SerializationErrors.reportFormatMismatch(
                kotlin.jvm.internal.o.a(encoder.javaClass),
                "This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got "
            )
        }

        // Rounds half up to one decimal place
        @JvmStatic
        fun formatOneDecimal(value: Float): String {
            // NaN and the infinities are handled first, because the Int conversion below would
            // turn them into 0 or clamped values.
            if (value.isNaN()) {
                return "NaN"
            }
            if (value.isInfinite()) {
                return if (value < 0f) "-Infinity" else "Infinity"
            }
            // Example: 1.25f becomes 12.5, truncates to 12, and the fraction 0.5 rounds up to 13,
            // giving "1.3". For negatives, toInt truncates toward zero, so -1.26f becomes -12.6 to
            // -12 with fraction -0.6 and prints "-1.2".
            val scaled = value * 10f
            val truncated = scaled.toInt()
            return ((if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / 10f).toString()
        }

        @JvmStatic
        fun topLevelClassId(fqName: StateHolder2): ClassIdHolder =
            ClassIdHolder(fqName.parent(), fqName.unsafe.shortName())

        @JvmStatic
        fun fqNameOf(name: Name): StateHolder2 =
            StateHolder2(UnsafeName(Objects.requireNonNull(name.asString()), StateHolder2.ROOT.unsafe, name))

        @JvmStatic
        fun checkPositiveParallelism(value: Int) {
            // Any value of 1 or more passes. Zero or negative values go to throwIllegalArgument
            // with the value and the message prefix.
            if (value >= 1) {
                return
            }
            AbortSignal.throwIllegalArgument(StringConcat.prefixed(value, "Expected positive parallelism level, but got "))
        }

        @JvmStatic
        fun getUpperBoundType(descriptor: Descriptor): AnnotatedTypeBase? {
            // This mirrors getLowerBoundType but picks the upper bound of a bounded type.
            val unwrapped = descriptor.unwrap()
            if (unwrapped is BoundedType) return unwrapped.upper
            if (unwrapped is AnnotatedTypeBase) return unwrapped
            ErrorThrower.throwNothing()
            return null
        }

        // Chromatic adaptation from the source white point to the destination white point;
        // both white point arrays are transformed in place
        @JvmStatic
        fun computeColorTransform(
            matrix: FloatArray,
            srcWhitePoint: FloatArray,
            dstWhitePoint: FloatArray,
        ): FloatArray {
            // Both white points are moved into the matrix's space by overwriting the caller's
            // arrays. The matrix itself is not modified.
            multiply3x3Inplace(matrix, srcWhitePoint)
            multiply3x3Inplace(matrix, dstWhitePoint)

            // These are per-channel ratios of destination to source. A zero source component gives
            // Infinity or NaN. Equal white points give scales of 1, and the result is then about
            // the identity.
            val scale =
                floatArrayOf(
                    dstWhitePoint[0] / srcWhitePoint[0],
                    dstWhitePoint[1] / srcWhitePoint[1],
                    dstWhitePoint[2] / srcWhitePoint[2]
                )

            val invSrcAdapt: FloatArray = invert3x3(matrix)
            // The matrix is column-major, so scaling entries 0 to 2, 3 to 5 and 6 to 8 by
            // scale[0..2] multiplies row i by scale[i]. That equals diag(scale) * matrix.
            val scaledMatrix = floatArrayOf(
                matrix[0] * scale[0], matrix[1] * scale[1], matrix[2] * scale[2],
                matrix[3] * scale[0], matrix[4] * scale[1], matrix[5] * scale[2],
                scale[0] * matrix[6], scale[1] * matrix[7], scale[2] * matrix[8]
            )
            // The result is inverse(matrix) * diag(scale) * matrix, a fresh array. Neither input
            // matrix is modified.
            return multiply3x3(invSrcAdapt, scaledMatrix)
        }

        @JvmStatic
        fun isNearlyEqualPoint(a: ColorPoint, b: ColorPoint): Boolean {
            // Identity short-circuits the arithmetic. The tolerance is strict, so a difference of
            // exactly 0.001 counts as different.
            if (a === b) return true
            return Math.abs(a.x - b.x) < 0.001f && Math.abs(a.y - b.y) < 0.001f
        }

        @JvmStatic
        fun buildMethodSignature(
            descriptor: MethodDescriptor,
            options: Int
        ): String {
            // Bit 0 of options adds the return type and bit 1 adds the member name.
            // getMethodFqName passes 3 to get both.
            val includeReturnType = (options and 1) != 0
            val includeMemberName = (options and 2) != 0

            val builder = StringBuilder()

            if (includeMemberName) {
                // Constructors are named "<init>" and always return "V". Every other descriptor is
                // cast to NamedDeclaration, so a non-named descriptor throws ClassCastException.
                val name = if (descriptor is ConstructorDescriptor) {
                    "<init>"
                } else {
                    (descriptor as NamedDeclaration).getName().asString()
                }
                builder.append(name)
            }

            builder.append("(")

            // An extension receiver is encoded as the first parameter, ahead of the value
            // parameters.
            descriptor.extensionReceiver()?.let { receiver ->
                builder.append(getTypeDescriptor(receiver.getType()))
            }

            for (param in descriptor.valueParameters() as List<ValueParameter>) {
                builder.append(getTypeDescriptor(param.getType()))
            }

            builder.append(")")

            if (includeReturnType) {
                if (descriptor is ConstructorDescriptor) {
                    builder.append("V")
                } else {
                    // Only a non-nullable Unit return on a non-accessor becomes "V". Nullable Unit
                    // and accessor returns are mapped like any other type. Example: fun foo(x:
                    // Int): Unit with options 3 gives "foo(" plus the mapped Int, then ")V".
                    val isVoid = BuiltInChecks.isConstructedFrom(descriptor.returnType(), BuiltInNames.unit)
                    if (!isVoid || NullabilityChecks.isNullableType(descriptor.returnType()) ||
                        descriptor is AccessorDescriptor
                    ) {
                        builder.append(getTypeDescriptor(descriptor.returnType()))
                    } else {
                        builder.append("V")
                    }
                }
            }

            return builder.toString()
        }

        @JvmStatic
        fun getMethodFqName(descriptor: Callable): String? {
            // The method returns null for local callables, for members not directly inside a
            // class, for classes with special names, and for originals that are not functions.
            if (DescriptorQueries.isLocal(descriptor)) return null

            val container = descriptor.containingDeclaration()
            val classOwner = container as? ClassDescriptor ?: return null

            if (classOwner.getName().special) return null

            val function = descriptor.original() as? FunctionDescriptor ?: return null
            val methodName = buildMethodSignature(function, 3)

            // A class with a platform mapping uses the mapped class's internal name. Otherwise the
            // internal name is computed from the descriptor.
            val mappedClassId = PlatformClassMap.mapKotlinToJava(DescriptorHelpers.fqNameSafe(classOwner).unsafe)
            val containerFqName = if (mappedClassId != null) {
                InternalNames.internalNameOf(mappedClassId)
            } else {
                SharedUtils.computeInternalName(classOwner)
            }

            return "$containerFqName.$methodName"
        }

        @JvmStatic
        fun collectDescriptorsRecursively(
            classDescriptor: ClassDescriptor,
            resolvedOverrides: LinkedHashSet<Any?>,
            currentScopeIn: MemberScope,
            parentIsStatic: Boolean
        ) {
            // Only classifiers from the scope are examined, and non-class results are skipped.
            val candidates =
                ScopeUtils.contributedDescriptors(currentScopeIn, DescriptorFilters.classifiers, 2) as Collection<Declaration>
            for (superCandidate in candidates) {
                if (superCandidate !is ClassDescriptor) continue
                val candidateClass: ClassDescriptor =
                    if (superCandidate.isExpect()) {
                        val candidateName = superCandidate.getName()
                        when (val classifier =
                            currentScopeIn.findClassifier(candidateName, LookupReason.WHEN_GET_ALL_DESCRIPTORS)) {
                            is ClassDescriptor -> classifier
                            is TypeParameterDescriptor -> classifier.expandedClass()
                            else -> null
                        } ?: continue
                    } else superCandidate

                // A candidate is added when any of its direct supertypes refers to the original of
                // the target class. Duplicates are absorbed by the set.
                if ((candidateClass.typeConstructor().supertypes() as Collection<Descriptor>).any { supertype ->
                        DescriptorQueries.refersTo(supertype, classDescriptor.originalDescriptor())
                    }) resolvedOverrides += candidateClass

                // The flag is passed on unchanged, so either every level recurses into static
                // scopes or none does. Recursion ends only when the nested static scopes run out
                // of classes.
                if (parentIsStatic)
                    collectDescriptorsRecursively(
                        classDescriptor,
                        resolvedOverrides,
                        candidateClass.staticScope(),
                        parentIsStatic
                    )
            }
        }

        @JvmStatic
        fun createEmojiFontConfig(context: Context): EmojiFontConfig? {
            // The signature reader is chosen once by API level: the API 28 variant from 28 upward,
            // the legacy one below.
            val signatureScheme: EmojiSignatureSource = when {
                Build.VERSION.SDK_INT >= 28 -> EmojiSignatureSourceApi28()
                else -> EmojiSignatureSourceLegacy()
            }

            var emojiFontProvider: ProviderInfo? = null
            val packageManager = context.packageManager
            Preconditions.checkNotNull(
                packageManager,
                "Package manager required to locate emoji font provider"
            )
            // This queries all content providers that answer the emoji font action. Flags 0 apply
            // no extra filtering.
            val query = packageManager.queryIntentContentProviders(
                Intent(
                    "androidx.content.action.LOAD_EMOJI_FONT",
                ), 0
            )

            for (resolveInfo in query) {
                val providerInfo = resolveInfo.providerInfo ?: continue
                val applicationInfo = providerInfo.applicationInfo
                if (applicationInfo != null) {
                    // Only providers from system applications are accepted
                    if ((applicationInfo.flags and 1) == 1) {
                        emojiFontProvider = providerInfo
                        break
                    }
                }
            }

            val request = if (null != emojiFontProvider) {
                try {
                    val providerAuthority = emojiFontProvider.authority
                    val providerPackage = emojiFontProvider.packageName

                    // The signatures from the provider package are wrapped as one inner list of
                    // byte arrays, since the request expects a list of certificate sets.
                    EmojiFontRequest(
                        providerAuthority,
                        providerPackage,
                        "emojicompat-emoji-font",
                        Collections.singletonList(
                            signatureScheme.getSigningSignatures(packageManager, providerPackage)
                                .map { it.toByteArray() }
                        ),
                        null,
                        null
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    // A provider package that disappears between the query and the signature
                    // lookup is logged, and the config is then null.
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    null
                }
            } else null

            // Null is returned when no system provider was found or the signature lookup failed.
            return request?.let {
                EmojiFontConfig(
                    EmojiFontCompat(context, it)
                )
            }
        }

        @JvmStatic
        fun createCompositeTransform(
            source: ColorSpaceHolder,
            destination: ColorSpaceHolder,
        ): ColorTransform = when {
            // The same instance maps to an identity transform. Two RGB-model spaces get the paired
            // RGB transform, and any other combination gets the general transform with 0.
            source === destination -> IdentityTransform(source, source, 1)
            SharedUtils.modelEquals(source.model, 12884901888L) &&
                    SharedUtils.modelEquals(destination.model, 12884901888L) ->
                PairTransform(
                    source as ColorSpaceHolderRgb, destination as ColorSpaceHolderRgb
                )

            else -> ColorTransform(source, destination, 0)
        }

        @JvmStatic
        fun buildSubstitutionMap(
            from: ClassDescriptor,
            to: ClassDescriptor
        ): SubstitutionMap {
            from.declaredTypeParameters().size + to.declaredTypeParameters().size
            // Parameters of from map to the default types of the matching parameters of to. zip
            // stops at the shorter list, so with [A, B] and [X] only A maps to X.
            val parameters = (from.declaredTypeParameters() as Iterable<SyntheticClassOrObjectDescriptor>).map {
                it.typeConstructor()
            }
            val arguments = (to.declaredTypeParameters() as Iterable<SyntheticClassOrObjectDescriptor>).map {
                WrappedType(it.defaultType())
            }
            // toMap keeps the last value for a repeated key.
            return SubstitutionMap(parameters.zip(arguments).toMap(), 1.toByte())
        }

        @JvmStatic
        fun equalsPacked(first: Long, second: Long): Boolean = first == second

        @JvmStatic
        fun makeFlexibleType(lower: AnnotatedTypeBase, upper: AnnotatedTypeBase): TypeBase {
            // Equal bounds collapse to the lower type, so a flexible type is created only when the
            // bounds differ.
            if (lower == upper) {
                return lower
            }
            return FlexibleType(lower, upper)
        }

        /**
         * Converts the dynamic range profiles of the given [CharacteristicsSource] to [DynamicRangesCompat],
         * falling back to [EmptyDynamicRanges].
         */
        @JvmStatic
        fun toDynamicRangesCompat(source: CharacteristicsSource): DynamicRangesCompat {
            val sdk = Build.VERSION.SDK_INT
            var compat: DynamicRangesCompat? = null
            if (sdk >= 33) {
                val key = CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES
                // The source is cast to CharacteristicsProvider, so any other source type throws
                // ClassCastException on API 33 and above. A device without the key yields null and
                // therefore the empty result.
                val profiles = (source as CharacteristicsProvider).get(key) as DynamicRangeProfiles?
                if (profiles != null) {
                    if (sdk < 33) {
                        val message = TextJoiner.concat(
                            sdk,
                            "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher. is not supported on API ",
                            " (requires API 33)"
                        )
                        throw IllegalStateException(message.toString())
                    }
                    compat = DynamicRangesCompat(DynamicRangeProfilesWrapper(profiles), 4.toByte())
                }
            }
            if (compat == null) {
                return EmptyDynamicRanges.INSTANCE
            }
            return compat
        }

        @JvmStatic
        fun parseClassId(name: String, strict: Boolean): ClassIdHolder {
            // The last slash is searched only before the first backquote, so slashes inside a
            // backquoted name do not split the package.
            var backquote = name.indexOf('`')
            if (backquote == -1) backquote = name.length
            val lastSlash = name.lastIndexOf("/", backquote)

            var packageName: String
            var relativeClassName: String

            if (lastSlash == -1) {
                packageName = ""
                // With no slash the package is empty and the whole name, minus backquotes, becomes
                // the relative name.
                relativeClassName = name.replace("`", "")
            } else {
                // Example: "kotlin/collections/Map.Entry" splits at index 18 into package
                // "kotlin.collections" and relative name "Map.Entry". "a/`b/c`" gives package "a"
                // and relative name "b/c".
                packageName = name.substring(0, lastSlash).replace('/', '.')
                relativeClassName = name.substring(lastSlash + 1).replace("`", "")
            }

            return ClassIdHolder(StateHolder2(packageName), StateHolder2(relativeClassName), strict)
        }

        @JvmStatic
        fun findValueParameter(
            name: Name?,
            classDescriptor: ClassDescriptor?
        ): ValueParameter? {
            // These checks use indices 19 and 20, which reportNull attributes to
            // getAnnotationParameterByName.
            if (name == null) {
                reportNull(19)
                throw NullPointerException()
            }
            if (classDescriptor == null) {
                reportNull(20)
                throw NullPointerException()
            }
            val constructors = classDescriptor.constructors()

            // Only classes with exactly one constructor are searched, and a class with several
            // constructors always yields null. The first parameter with an equal name wins.
            if (constructors.size == 1) {
                val primaryConstructor = constructors.iterator().next() as CallableMember
                for (parameter in primaryConstructor.valueParameters() as List<ValueParameter>) {
                    if (parameter.getName() == name) {
                        return parameter
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun createAuxiliaryTracksOffset(offset: Long): AuxiliaryTrack =
            AuxiliaryTrack(
                "auxiliary.tracks.offset", Longs.toByteArray(offset),
                78
            )

        @JvmStatic
        fun toStringArray(source: StringSource): Array<String> =
            ((source as SingletonWrapper).values as Collection<String>).toTypedArray()

        @JvmStatic
        fun getKey(event: KeyEvent): Long = KeyCodes.toKey(event.keyCode)
    }
}
