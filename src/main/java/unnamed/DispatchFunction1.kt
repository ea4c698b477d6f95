/*
 * Packs thirty single-argument behaviours (modes 0 to 28 plus a final fallback) into one
 * Function1, chosen by the mode byte fixed at construction. invoke casts its argument to the type
 * the mode expects, so a wrong argument type throws. The modes cover serializer lookup for a
 * KClass, semantics property setters, deletion spans measured from a text cursor, and rendering of
 * a type projection. They also cover conversions between scalar or packed offset values and
 * FloatVector1 or FloatVector2. Conversion modes come in inverse pairs: 21 and 22 with 23, 24 with
 * 25, 26 with 27, and 28 with the fallback branch.
 */
package unnamed

import android.content.res.Resources
import kotlin.reflect.KClass
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

// Each mode selects one of several small functions sharing this class.
class DispatchFunction1 : Function1<Any?, Any?> {

    @JvmField
    val mode: Byte

    /**
     * Ignores the type and always selects mode 19, the projection renderer.
     */
    constructor(type: RenderableType) {
        mode = 19
    }

    constructor(mode: Byte) {
        this.mode = mode
    }

    /**
     * None of the arguments is stored; this constructor only selects mode 17, which returns true
     * for any FilterItem.
     */
    constructor(ref: kotlin.jvm.internal.n.d, index: Int, text: androidx.compose.ui.text.g) {
        mode = 17
    }

    override fun invoke(p1: Any?): Any? {
        return when (mode.toInt()) {
            0 -> {
                val kClass = p1 as KClass<*>
                val serializer = SerializerLookup.findSerializer(kClass)
                if (serializer == null) {
                    // With no registered serializer, an interface gets an InterfaceSerializer
                    // built for its class and any other class yields null.
                    if (kClass.java.isInterface) InterfaceSerializer(kClass) else null
                } else {
                    serializer
                }
            }

            1 -> {
                val kClass = p1 as KClass<*>
                val serializer = SerializerLookup.findSerializer(kClass)
                    ?: if (kClass.java.isInterface) InterfaceSerializer(kClass) else null
                // Same lookup as mode 0, but a found serializer is passed through
                // kotlinx.serialization.builtins.a.d before being returned; null stays null.
                if (serializer != null) kotlinx.serialization.builtins.a.d(serializer) else null
            }

            2 -> {
                // Cast only: null passes because the target type is nullable, and the result is
                // Unit.
                p1 as LayoutEvent?
                Unit
            }

            3 -> {
                p1 as androidx.compose.ui.layout.x.a?
                Unit
            }

            4 -> {
                val receiver = p1 as androidx.compose.ui.semantics.d
                // Sets booleanKey to true on the semantics receiver through its c method.
                receiver.c(SemanticsKeys.booleanKey, true)
                Unit
            }

            5 -> {
                // Masks Android's Configuration.uiMode with its night-mode bits (0x30) and
                // compares them with the night-yes value 32, so the result is true only in dark
                // mode.
                val resources = p1 as Resources
                (resources.configuration.uiMode and 0x30) == 32
            }

            6 -> {
                // Computes how many characters a backspace removes before the cursor, giving
                // SurroundingTextDeletion(before, 0), or null when nothing precedes the cursor.
                val state = p1 as TextCursorState
                val text = state.value.text
                // The low 32 bits of the packed selection hold the cursor position.
                val cursor = (state.selection and 0xffffffffL).toInt()
                val previousOffset: Int
                if (cursor > 0) {
                    // Prefers a boundary from the finder; when there is no finder or it reports a
                    // negative boundary, the code steps back one code point, so a surrogate pair
                    // is removed whole.
                    val finder = TextOffsets.boundaryFinder()
                    if (finder == null) {
                        previousOffset = if (cursor > 0) Character.offsetByCodePoints(text, cursor, -1) else -1
                    } else {
                        val boundary = finder.precedingBoundary(text, cursor - 1)
                        previousOffset = if (boundary < 0) {
                            if (cursor > 0) Character.offsetByCodePoints(text, cursor, -1) else -1
                        } else {
                            boundary
                        }
                    }
                } else {
                    previousOffset = -1
                }
                // Example: cursor 5 and a preceding boundary of 3 give SurroundingTextDeletion(2,
                // 0).
                if (previousOffset != -1) {
                    SurroundingTextDeletion((state.selection and 0xffffffffL).toInt() - previousOffset, 0)
                } else {
                    null
                }
            }

            7 -> {
                val state = p1 as TextCursorState
                val text = state.value.text
                // Forward delete: -1 means there is no code point after the cursor; otherwise the
                // span runs from the cursor to next, e.g. cursor 3 and next 5 give
                // SurroundingTextDeletion(0, 2).
                val next = TextOffsets.nextCodePointOffset((state.selection and 0xffffffffL).toInt(), text)
                if (next != -1) {
                    SurroundingTextDeletion(0, next - (state.selection and 0xffffffffL).toInt())
                } else {
                    null
                }
            }

            8 -> {
                val state = p1 as TextCursorState
                // Modes 8 to 11 follow one pattern with word and line bounds: a null offset yields
                // null, a bound before the cursor fills the before count, and a bound after it
                // fills the after count.
                val number = state.previousWordOffset()
                if (number != null) {
                    val offset = number.toInt()
                    SurroundingTextDeletion((state.selection and 0xffffffffL).toInt() - offset, 0)
                } else {
                    null
                }
            }

            9 -> {
                val state = p1 as TextCursorState
                val number = state.nextWordOffset()
                if (number != null) {
                    val offset = number.toInt()
                    SurroundingTextDeletion(0, offset - (state.selection and 0xffffffffL).toInt())
                } else {
                    null
                }
            }

            10 -> {
                val state = p1 as TextCursorState
                val number = state.lineStartOffset()
                if (number != null) {
                    val offset = number.toInt()
                    SurroundingTextDeletion((state.selection and 0xffffffffL).toInt() - offset, 0)
                } else {
                    null
                }
            }

            11 -> {
                val state = p1 as TextCursorState
                val number = state.lineEndOffset()
                if (number != null) {
                    val offset = number.toInt()
                    SurroundingTextDeletion(0, offset - (state.selection and 0xffffffffL).toInt())
                } else {
                    null
                }
            }

            12 -> {
                // Expects the list as [offset: Float, vertical: Boolean]; a swapped order fails
                // the casts, and a list shorter than two throws IndexOutOfBoundsException.
                val list = p1 as List<*>
                val orientation =
                    if (list[1] as Boolean) LayoutOrientation.Vertical else LayoutOrientation.Horizontal
                val offset = list[0] as Float
                OrientedScrollPosition(orientation, offset)
            }

            13 -> {
                p1 as StateChange?
                Unit
            }

            14 -> {
                p1 as StyleScope?
                Unit
            }

            15 -> {
                // Expands a link annotation into itself plus a span-style range over the same
                // start and end, but only when the link defines at least one of its four styles.
                val range = p1 as AnnotationRange
                val item = range.item
                if (item is StyledLink) {
                    val styles = item.styles()
                    if (styles != null && (styles.style != null || styles.focusedStyle != null ||
                            styles.hoveredStyle != null || styles.pressedStyle != null)
                    ) {
                        val linkStyles = (range.item as StyledLink).styles()
                        // If only the focused, hovered or pressed style is set, the added range
                        // carries a default androidx.compose.ui.text.f() style.
                        val spanStyle = linkStyles?.style ?: androidx.compose.ui.text.f()
                        // This return leaves invoke directly instead of yielding a value from the
                        // when.
                        return kotlin.collections.j.j0(
                            arrayOf(range, AnnotationRange(range.start, range.end, spanStyle))
                        )
                    }
                }
                // Non-link items, and links without any style, come back as a one-element list.
                kotlin.collections.j.j0(arrayOf(range))
            }

            16 -> {
                val receiver = p1 as androidx.compose.ui.semantics.d
                // Sets unitKey to Unit on the semantics receiver.
                receiver.c(SemanticsKeys.unitKey, Unit)
                Unit
            }

            17 -> {
                // Accepts any FilterItem or null and reports true for all of them.
                p1 as FilterItem?
                true
            }

            18 -> {
                // Unlike the other cast-only modes, the target type here is non-null, so a null
                // argument throws.
                p1 as ValidatedValue
                Unit
            }

            19 -> {
                val projection = p1 as KTypeProjection
                // A null variance marks a star projection and renders as "*"; otherwise the
                // rendered type is prefixed by its variance, e.g. OUT over String gives "out
                // String".
                val variance = projection.variance
                if (variance == null) {
                    "*"
                } else {
                    val type = projection.type
                    val renderable = if (type is RenderableType) type else null
                    val typeString = if (renderable != null) {
                        // A RenderableType uses its own render(true); any other type falls back to
                        // toString().
                        renderable.render(true)
                    } else {
                        projection.type.toString()
                    }
                    when (variance) {
                        KVariance.INVARIANT -> typeString
                        KVariance.IN -> "in " + typeString
                        KVariance.OUT -> "out " + typeString
                    }
                }
            }

            20 -> (p1 as androidx.camera.core.k).h

            // Modes 21 and 22 wrap a Float or an Int in FloatVector1; mode 23 reverses this with
            // toInt(), which truncates toward zero, so 2.7 becomes 2.
            21 -> FloatVector1(p1 as Float)

            22 -> FloatVector1((p1 as Int).toFloat())

            23 -> (p1 as FloatVector1).value.toInt()

            // Modes 24 and 25 move the float between androidx.compose.ui.unit.c and FloatVector1,
            // passing it through c.b on the way back.
            24 -> FloatVector1((p1 as androidx.compose.ui.unit.c).n)

            25 -> androidx.compose.ui.unit.c(androidx.compose.ui.unit.c.b((p1 as FloatVector1).value))

            26 -> {
                val offset = p1 as PackedOffset
                // PackedOffset keeps x in the high 32 bits and y in the low 32 bits as raw float
                // bits; each half is decoded with Float.fromBits and passed through c.b.
                val x = androidx.compose.ui.unit.c.b(Float.fromBits((offset.packedValue shr 32).toInt()))
                val y = androidx.compose.ui.unit.c.b(Float.fromBits((offset.packedValue and 0xffffffffL).toInt()))
                FloatVector2(x, y)
            }

            27 -> {
                val vector = p1 as FloatVector2
                val x = androidx.compose.ui.unit.c.b(vector.x)
                val y = androidx.compose.ui.unit.c.b(vector.y)
                // y's bits are masked because toLong() sign-extends: a negative y such as -1f
                // (bits 0xBF800000) would otherwise fill the high half with ones and overwrite x.
                PackedOffset((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL))
            }

            28 -> {
                val offset = p1 as androidx.compose.ui.geometry.b
                // Mode 28 and the final branch use the same high-x, low-y layout for
                // androidx.compose.ui.geometry.b, reading it through h() and building it through
                // a().
                val x = Float.fromBits((offset.h() shr 32).toInt())
                val y = Float.fromBits((offset.h() and 0xffffffffL).toInt())
                FloatVector2(x, y)
            }

            else -> {
                val vector = p1 as FloatVector2
                androidx.compose.ui.geometry.b.a(
                    (vector.x.toRawBits().toLong() shl 32) or (vector.y.toRawBits().toLong() and 0xffffffffL)
                )
            }
        }
    }
}
