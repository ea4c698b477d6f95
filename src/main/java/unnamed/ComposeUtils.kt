/*
 * Collects stateless helpers for Compose text, context menus, pointer and back-gesture events,
 * plus helpers for quoting names, building signatures and rebuilding descriptors. The abstract
 * class requires reset and writeTo from subclasses. It also fixes hashCode and toString to the
 * subclass's simple name, so all instances of one subclass hash alike. The companion functions
 * keep no shared state, with two exceptions: buildFilters and addResolvedApps both fill a
 * ContextMenuBuilder, and rememberUpdatedState must run inside a composition. The array helpers
 * allocate a new array of the adjusted size instead of resizing the input.
 */
package unnamed

import android.content.Context
import android.content.pm.ResolveInfo
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.ExtractedText
import android.window.BackEvent
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import java.io.IOException
import java.lang.reflect.Method
import java.util.LinkedList
import java.util.Objects

abstract class ComposeUtils {
    abstract fun reset()
    abstract fun writeTo(builder: StateFormatter)

    /**
     * kind is always 12 here, so hashCode and toString below always take their first branch.
     */
    @JvmField
    val kind: Byte = 12

    /**
     * Two instances of the same subclass always share a hash code, because it is derived from the
     * simple class name.
     */
    final override fun hashCode(): Int = when (kind.toInt()) {
        12 -> toString().hashCode()
        else -> super.hashCode()
    }

    final override fun toString(): String = when (kind.toInt()) {
        12 -> this::class.simpleName!!
        else -> super.toString()
    }

    companion object {
        /**
         * Returns the name bare only when it is not a keyword, is non-empty, holds only letters,
         * digits and underscores, and starts with a Java identifier start character. Every other
         * name is wrapped in backticks. For example "count" stays count, "fun" becomes `fun`, "my
         * name" becomes `my name`, and "1st" is quoted because a digit cannot start an identifier.
         */
        @JvmStatic
        fun quoteIdentifier(name: Name): String {
            val text = name.asString()
            if (text !in KeywordSet.keywords) {
                var plain = true
                var index = 0
                // Stops at the first character outside letters, digits and underscore, because one
                // such character is enough to force quoting.
                loop@ while (index < text.length) {
                    val ch = text[index]
                    if (!Character.isLetterOrDigit(ch) && ch != '_') {
                        plain = false
                        break@loop
                    }
                    index++
                }
                // The emptiness check guards codePointAt(0), which would throw on an empty string.
                // An empty name falls through and comes back as a pair of backticks.
                if (plain && text.isNotEmpty() && Character.isJavaIdentifierStart(text.codePointAt(0))) {
                    return name.asString()
                }
            }

            val quoted = name.asString()
            return "`$quoted`"
        }

        /**
         * Joins the names with dots, quoting each one on its own, so [a, fun] gives a.`fun`. An
         * empty list gives an empty string.
         */
        @JvmStatic
        fun joinNames(list: List<Name>): String {
            val builder = StringBuilder()
            for (name in list) {
                // Checking the builder instead of the loop position works because quoteIdentifier
                // never returns an empty string, so the builder is non-empty after the first name.
                if (builder.isNotEmpty()) {
                    builder.append(".")
                }
                builder.append(quoteIdentifier(name))
            }

            return builder.toString()
        }

        /**
         * Replaces matching prefixes of two strings with foldedPrefix when their remainders agree.
         * With lower "AList", lowerPrefix "A", upper "BList", upperPrefix "B" and foldedPrefix
         * "C", the result is "CList". If upper were "BList?", the remainders differ only by
         * nullability and the result is "CList!". Returns null when either prefix is missing or
         * the remainders differ in any other way.
         */
        @JvmStatic
        fun stripCommonSuffix(
            lower: String,
            lowerPrefix: String,
            upper: String,
            upperPrefix: String,
            foldedPrefix: String,
        ): String? {
            if (!lower.startsWith(lowerPrefix) || !upper.startsWith(upperPrefix)) {
                return null
            }
            val lowerRest = lower.substring(lowerPrefix.length)
            val upperRest = upper.substring(upperPrefix.length)
            val result = foldedPrefix + lowerRest
            if (lowerRest == upperRest) {
                return result
            }
            if (matchesNullableType(lowerRest, upperRest)) {
                return "$result!"
            }
            return null
        }

        /**
         * In covariant mode, looks for the first of first and second that the set contains, and
         * returns preferred instead when preferred is non-null. Otherwise the set is replaced by a
         * value derived from it and preferred, when that value is non-null, and the result is then
         * taken from the set.
         */
        @JvmStatic
        fun pickOrFallback(
            set: Set<Any?>,
            first: Any?,
            second: Any?,
            preferred: Enum<*>?,
            covariant: Boolean,
        ): Any? {
            var set = set
            if (covariant) {
                // found is null when neither candidate is in the set.
                val found = if (set.contains(first)) {
                    first
                } else if (set.contains(second)) {
                    second
                } else {
                    null
                }
                return if (found == first && preferred == second) {
                    null
                } else if (preferred == null) {
                    found
                } else {
                    preferred
                }
            } else {
                if (preferred != null) {
                    val adjusted = kotlin.collections.j.g0(kotlin.collections.f0.i(set, preferred))
                    if (adjusted != null) {
                        set = adjusted
                    }
                }
                return kotlin.collections.j.D0(set)
            }
        }

        /**
         * Reduces a collection to one representative per group of equivalent items, as
         * EquivalenceUtils decides from the values selector returns. Collections of zero or one
         * element are returned as they are, without copying.
         */
        @JvmStatic
        fun groupByEquivalence(
            collection: Collection<Any?>, selector: (Any?) -> Any?
        ): Collection<Any?> {
            if (collection.size <= 1) {
                return collection
            }
            // The working copy is a LinkedList and the loop runs until it is empty, so each pass
            // must consume items from it through the calls below.
            val list = LinkedList(collection)
            val result = CompactSet()
            while (!list.isEmpty()) {
                val next = kotlin.collections.j.G(list)
                val conflicts = CompactSet()
                // group holds next and the items found equivalent to it. conflicts receives the
                // items reported through the collecting lambda.
                val group = EquivalenceUtils.findEquivalents(next, list, selector, CollectingLambda(conflicts, 20))
                // A lone item with no conflicts is kept as it is, without choosing a
                // representative.
                if (group.size == 1 && conflicts.isEmpty()) {
                    val single = kotlin.collections.j.T(group)
                    result.add(single)
                } else {
                    val representative = EquivalenceUtils.pickRepresentative(group, selector)
                    // Every selector result in a merged group is cast to CallableMember, so
                    // selector must return one for these items or the cast throws
                    // ClassCastException.
                    val member = selector(representative) as CallableMember
                    // Group members not equivalent to the representative's member are kept rather
                    // than dropped, and they enter the result before the representative.
                    for (candidate in group) {
                        if (!EquivalenceUtils.equivalent(member, selector(candidate) as CallableMember)) {
                            conflicts.add(candidate)
                        }
                    }
                    if (!conflicts.isEmpty()) {
                        result.addAll(conflicts)
                    }
                    result.add(representative)
                }
            }
            return result
        }

        /**
         * Compares by identity with the CLOSED sentinel, so an equal but distinct object does not
         * count.
         */
        @JvmStatic
        fun isUnset(value: Any?): Boolean = value === SegmentLocator.CLOSED

        @JvmStatic
        fun newSignature(internalName: String, name: String, parameters: String, returnType: String): Signature {
            return Signature(internalName, Name.identifier(name), parameters, returnType)
        }

        /**
         * The MutableState is created once per call site in the composition and then overwritten
         * with newValue on every recomposition. Readers holding the returned state therefore
         * always see the latest argument.
         */
        @Composable
        @JvmStatic
        fun rememberUpdatedState(newValue: Any?): MutableState<Any?> {
            val state = remember { mutableStateOf(newValue) }
            state.value = newValue
            return state
        }

        @JvmStatic
        fun currentThreadId(): Long = Thread.currentThread().id

        /**
         * Loads with initialize set to false, so the class's static initializers do not run here.
         * Only ClassNotFoundException becomes null; other errors such as LinkageError still
         * propagate.
         */
        @JvmStatic
        fun loadClassOrNull(loader: ClassLoader, className: String): Class<*>? {
            return try {
                Class.forName(className, false, loader)
            } catch (notFoundException: ClassNotFoundException) {
                null
            }
        }

        /**
         * Visits every descendant of node registered under ContextMenuNodeKey, letting each one
         * add items and filters to one shared builder, then copies the items into a new list.
         * Leading, repeated and trailing separators are removed, and every non-separator item must
         * pass all filters.
         */
        @JvmStatic
        fun buildFilters(node: ModifierNode): ContextMenuData {
            val builder = ContextMenuBuilder()
            val addFilter = MemberReferenceLambda(
                1,
                builder,
                ContextMenuBuilder::class.java,
                "addFilter",
                "addFilter\$foundation(Lkotlin/jvm/functions/Function1;)V",
                0,
                11,
            )
            val collector = MenuCollectorLambda(builder, 9)
            val combined = MenuCollectorLambda(collector, addFilter)
            NodeTraversal.visitDescendants(node, ContextMenuNodeKey.key, combined)
            val result = MutableItemList()
            val items: ItemList = builder.items
            val content = items.content
            val count = items.count
            var atStart = true
            var previous: MenuComponent? = null
            val separator = MenuSeparator.instance
            // Traced example: [sep, A, sep, sep, B, sep] with B rejected. A is kept, then one sep;
            // the second sep is skipped, B is dropped, and the last sep is skipped because
            // previous is still sep. The trailing check then leaves [A].
            for (index in 0 until count) {
                val component = content[index] as MenuComponent
                // Leading separators are dropped.
                if (atStart && component === separator) {
                    continue
                }
                atStart = false
                // Consecutive separators collapse into one.
                if (component === separator && previous === separator) {
                    continue
                }
                // Separators are never passed to the filters.
                if (component !== separator) {
                    val filters = builder.filters
                    val filterContent = filters.content
                    val filterCount = filters.count
                    var accepted = true
                    // Filters run in the order they were added. The first one that returns false
                    // rejects the item, and the rest are not called.
                    for (filterIndex in 0 until filterCount) {
                        @Suppress("UNCHECKED_CAST")
                        val filter = filterContent[filterIndex] as (Any?) -> Any?
                        if (!(filter(component) as Boolean)) {
                            accepted = false
                            break
                        }
                    }
                    if (!accepted) {
                        continue
                    }
                }
                result.add(component)
                // previous changes only for kept items, so the separators on both sides of a
                // rejected item still collapse into one.
                previous = component
            }
            // A trailing separator is dropped.
            val last = if (!result.isEmpty()) result.content[result.count - 1] else null
            if (last === separator) {
                result.removeAt(result.count - 1)
            }
            // The list view is created once and cached on the result, so later reads reuse the
            // same view object.
            var listView = result.listView
            if (listView == null) {
                listView = ItemListView(result, 0)
                result.listView = listView
            }
            return ContextMenuData(listView)
        }

        /**
         * Maps by ordinal: 0 to INV, 1 to IN, 2 to OUT. Any other ordinal calls Unreachable.fail
         * and yields null if that call returns.
         */
        @JvmStatic
        fun toVariance(variance: TypeParameterVariance): VarianceKind? =
            when (variance.ordinal) {
                0 -> VarianceKind.INV
                1 -> VarianceKind.IN
                2 -> VarianceKind.OUT
                else -> {
                    Unreachable.fail()
                    null
                }
            }

        /**
         * Builds the method name, then all parameter descriptors inside one pair of parentheses
         * with no separators, then the return type descriptor.
         */
        @JvmStatic
        fun methodSignature(method: Method): String {
            val name = method.name
            val parameters =
                method.parameterTypes.joinToString("", prefix = "(", postfix = ")", transform = DescriptorLambdas.classDescriptor)
            return name + parameters + TypeDescriptors.descriptorOf(method.returnType)
        }

        /**
         * Climbs the class hierarchy through the first supertype at each level whose classifier is
         * a class or enum class, skipping Any. Returns the first such classifier whose member
         * scope is an EnclosingClass. Returns null as soon as a level has no class supertype, for
         * example when it only implements interfaces.
         */
        @JvmStatic
        fun findEnclosingClassMember(container: ClassContainer): EnclosingClass? {
            val iterator = container.defaultType().typeConstructor().supertypes().iterator()
            var superClass: ClassContainer? = null
            while (iterator.hasNext()) {
                val supertype = iterator.next() as Descriptor
                if (TypeChecks.isAnyType(supertype)) {
                    // Any is skipped so the search moves on to a more specific supertype.
                    continue
                }
                val classifier = supertype.typeConstructor().declarationDescriptor()
                if (TypeUtils.isKind(classifier, ClassKind.CLASS) || TypeUtils.isKind(classifier, ClassKind.ENUM_CLASS)) {
                    superClass = classifier as ClassContainer
                    break
                }
            }
            if (superClass == null) {
                return null
            }
            val enclosing = superClass.memberScope() as? EnclosingClass
            // Each recursive call moves one level up, and the recursion ends at a class with no
            // class supertype.
            return enclosing ?: findEnclosingClassMember(superClass)
        }

        /**
         * Walks from view up through its parents and returns the owner stored as a tag on the
         * nearest view that has one, so a child's owner shadows an ancestor's. Returns null once a
         * parent is not a View, as at the top of the hierarchy.
         */
        @JvmStatic
        fun findViewTreeOwner(view: View): ViewTreeOwner? {
            var current: View? = view
            while (current != null) {
                val owner = current.getTag(2131230952) as? ViewTreeOwner
                if (owner != null) {
                    return owner
                }
                val parent: ViewParent? = ViewParents.parentOf(current)
                current = parent as? View
            }
            return null
        }

        /**
         * An empty item list maps to the shared EMPTY instance rather than a new object. Any other
         * list is wrapped as it is.
         */
        @JvmStatic
        fun toNonEmptyList(wrapper: ListWrapper): NonEmptyList {
            val result: NonEmptyList =
                if (wrapper.items.size == 0) {
                    NonEmptyList.EMPTY
                } else {
                    NonEmptyList(Objects.requireNonNull(wrapper.items))
                }
            return result
        }

        /**
         * The slot is top minus the current frame's base, plus index. With top 10, base 4 and
         * index 2, the value lands at slot 8. At least one frame must exist.
         */
        @JvmStatic
        fun setLocal(stack: ValueStack, index: Int, value: Any?) {
            stack.values[stack.top - stack.frames[stack.frameCount - 1].base + index] = value
        }

        /**
         * Uses the same slot computation as setLocal, done once for both writes.
         */
        @JvmStatic
        fun setTwoLocals(
            stack: ValueStack,
            firstIndex: Int,
            firstValue: Any?,
            secondIndex: Int,
            secondValue: Any?,
        ) {
            val framePointer = stack.top - stack.frames[stack.frameCount - 1].base
            val values = stack.values
            values[firstIndex + framePointer] = firstValue
            values[framePointer + secondIndex] = secondValue
        }

        /**
         * Uses the smaller and the larger selection end, so a backwards selection from 8 to 3
         * returns the text from 3 to 8.
         */
        @JvmStatic
        fun getSelectedText(value: FocusPropertiesScope): AnnotatedString {
            val text = value.annotatedString
            val selection = value.selection
            return text.subSequence(
                TextRangeConstants.selectionMin(selection),
                TextRangeConstants.selectionMax(selection),
            )
        }

        /**
         * Reports the whole text as the extracted content. partialStartOffset of -1 marks a
         * full-text report, and partialEndOffset is the text length.
         */
        @JvmStatic
        fun toExtractedText(value: FocusPropertiesScope): ExtractedText {
            val text = ExtractedText()
            val content = value.annotatedString.text
            text.text = content
            text.startOffset = 0
            text.partialEndOffset = content.length
            text.partialStartOffset = -1
            val selection = value.selection
            text.selectionStart = TextRangeConstants.selectionMin(selection)
            text.selectionEnd = TextRangeConstants.selectionMax(selection)
            // FLAG_SINGLE_LINE is set only when the text contains no newline.
            text.flags =
                if (value
                        .annotatedString
                        .text
                        .contains('\n')
                ) {
                    0
                } else {
                    ExtractedText.FLAG_SINGLE_LINE
                }
            return text
        }

        /**
         * Returns up to length characters ending at the selection start. With cursor 5 and length
         * 3 the range is 2 to 5; with length 10 the start is clamped to 0.
         */
        @JvmStatic
        fun textBeforeCursor(
            value: FocusPropertiesScope,
            length: Int,
        ): AnnotatedString {
            val sourceText = value.annotatedString
            val selection = value.selection
            val cursor = TextRangeConstants.selectionMin(selection)
            val start = cursor - length
            // Clamp to 0 when the subtraction overflows.
            val newItemEnd = maxOf(0, if (((length xor cursor) and (cursor xor start)) < 0) 0 else start)
            return sourceText.subSequence(newItemEnd, TextRangeConstants.selectionMin(selection))
        }

        /**
         * Returns up to length characters starting at the selection end. With text length 10,
         * cursor 7 and length 5, the end of 12 is clamped to 10.
         */
        @JvmStatic
        fun textAfterCursor(
            value: FocusPropertiesScope,
            length: Int,
        ): AnnotatedString {
            val sourceText = value.annotatedString
            val selection = value.selection
            val start = TextRangeConstants.selectionMax(selection)
            val cursor = TextRangeConstants.selectionMax(selection)
            val end = cursor + length
            // Clamp to the text length when the addition overflows.
            val limit = if (((cursor xor end) and (length xor end)) < 0) sourceText.text.length else end
            return sourceText.subSequence(start, minOf(limit, sourceText.text.length))
        }

        /**
         * Merges textStyle over the current LocalTextStyle, so any field it leaves unspecified
         * keeps the inherited value. It then provides both that merged style and contentColor to
         * content.
         */
        @Composable
        @JvmStatic
        fun provideContentColorTextStyle(
            contentColor: Color,
            textStyle: TextStyle,
            content: @Composable () -> Unit,
        ) {
            val mergedStyle = LocalTextStyle.current.merge(textStyle)
            CompositionLocalProvider(
                ContentColorLocals.localContentColor provides contentColor,
                LocalTextStyle provides mergedStyle,
                content = content,
            )
        }

        /**
         * Copies the platform back event into BackEventData. frameTimeMillis exists only from API
         * level 36, so older levels report 0.
         */
        @JvmStatic
        fun createBackEvent(event: BackEvent): BackEventData {
            val touchX = BackEventApi.touchX(event)
            val touchY = BackEventApi.touchY(event)
            val progress = BackEventApi.progress(event)
            val swipeEdge = BackEventApi.swipeEdge(event)
            val frameTime = if (Build.VERSION.SDK_INT >= 36) event.frameTimeMillis else 0L
            return BackEventData(swipeEdge, progress, touchX, touchY, frameTime)
        }

        /**
         * Converts the value read as an unsigned 64-bit number. The top 53 bits and the low 11
         * bits are converted separately and recombined, so -1L gives about 1.8446744073709552E19
         * instead of -1.0.
         */
        @JvmStatic
        fun longToUnitDouble(value: Long): Double = (value ushr 11).toDouble() * 2048.0 + (value and 0x7FFL).toDouble()

        /**
         * Always throws, with a message that quotes the character at index, e.g. Expected digit at
         * index 2, but was 'x'. An index outside input makes building the message throw
         * StringIndexOutOfBoundsException instead.
         */
        @JvmStatic
        fun throwExpectedAt(index: Int, input: String, expected: String) {
            throw IllegalArgumentException("Expected $expected at index $index, but was '${input[index]}'")
        }

        /**
         * Rebuilds each parameter with the type at the same position. It keeps the index,
         * annotations, name, default-value, crossinline and noinline flags, and source. zip stops
         * at the shorter list, so extra types or parameters are ignored.
         */
        @JvmStatic
        fun copyWithAnnotations(
            types: ArrayList<Descriptor>,
            parameters: List<ValueParameter>,
            owner: OwnerDescriptor,
        ): ArrayList<ValueParameter> {
            val pairs = types.zip(parameters)
            val result = ArrayList<ValueParameter>(kotlin.collections.j.l0(pairs))
            for (pair in pairs) {
                val type = pair.first
                val parameter = pair.second
                val index = parameter.index
                val annotations = parameter.annotations
                val name = parameter.name
                val declaresDefaultValue = parameter.declaresDefaultValue()
                val isCrossinline = parameter.isCrossinline
                val isNoinline = parameter.isNoinline
                // For vararg parameters, the element type is recomputed from the new type through
                // the owner's module built-ins; other parameters get null.
                val elementType: Descriptor? =
                    if (parameter.varargType != null) {
                        TypeUtils.moduleOf(owner).builtIns().elementTypeOf(type)
                    } else {
                        null
                    }

                val source = parameter.source
                result.add(
                    ValueParameter(
                        owner, null, index, annotations, name, type, declaresDefaultValue, isCrossinline, isNoinline,
                        elementType, source,
                    ),
                )
            }

            return result
        }

        // Writes two table bytes per source byte, most significant byte first.
        @JvmStatic
        fun encodeLongToBytes(value: Long, bytes: ByteArray, offset: Int, startIndex: Int, endIndex: Int) {
            // startIndex and endIndex count bytes from the most significant end. With startIndex 0
            // and endIndex 8, byteIndex runs from 7 down to 0 and 16 bytes are written from
            // offset. With 2 and 4, bytes 5 and 4 are written as 4 output bytes. Nothing is
            // written when lastIndex exceeds byteIndex.
            var position = offset
            var byteIndex = 7 - startIndex
            val lastIndex = 8 - endIndex
            if (lastIndex <= byteIndex) {
                while (true) {
                    // byteIndex shl 3 is the bit offset, so byte 7 shifts by 56 to reach the most
                    // significant byte.
                    val entry = EncodingTable.values[(value shr (byteIndex shl 3) and 0xFFL).toInt()]
                    bytes[position] = (entry shr 8).toByte()
                    bytes[position + 1] = entry.toByte()
                    position += 2
                    if (byteIndex == lastIndex) {
                        return
                    }
                    byteIndex--
                }
            }
        }

        /**
         * Returns the 5-bit field that starts at bit shift. For example, value 224 with shift 5
         * gives 7.
         */
        @JvmStatic
        fun extractBits(value: Int, shift: Int): Int = (value shr shift) and 0x1f

        /**
         * CLOSED is rejected through AbortSignal.failWith. Any other value, including null, is
         * cast to SegmentNode.
         */
        @JvmStatic
        fun unwrapSegment(value: Any?): SegmentNode? {
            if (value !== SegmentLocator.CLOSED) {
                return value as SegmentNode?
            }
            AbortSignal.failWith("Does not contain segment")
            return null
        }

        /**
         * offset packs the x offset as float bits in its high 32 bits and the y offset in its low
         * 32 bits. The event is moved by the negated offset while block runs, then moved back. Its
         * original action is also restored, even when cancel set it to ACTION_CANCEL (3) for the
         * call. A null MotionEvent fails through AbortSignal.fail.
         */
        @JvmStatic
        fun transformPointerEvent(
            pointer: PointerEvent,
            offset: Long,
            block: (MotionEvent) -> Unit,
            cancel: Boolean,
        ) {
            val motionEvent = pointer.motionEvent
            if (motionEvent != null) {
                val action = motionEvent.action
                if (cancel) {
                    motionEvent.action = 3
                }
                val xBits = (offset shr 32).toInt()
                val yBits = (offset and 0xFFFFFFFFL).toInt()
                motionEvent.offsetLocation(-Float.fromBits(xBits), -Float.fromBits(yBits))
                block(motionEvent)
                motionEvent.offsetLocation(Float.fromBits(xBits), Float.fromBits(yBits))
                motionEvent.action = action
                return
            }
            AbortSignal.fail("The PointerEvent receiver cannot have a null MotionEvent.")
        }

        /**
         * Appends one menu entry per activity that ActivityQueryLambda resolves for context,
         * framed by a separator before and after. Nothing is added when the selection is
         * collapsed, the text is empty or no activity resolves.
         */
        @JvmStatic
        fun addResolvedApps(
            builder: ContextMenuBuilder,
            context: Context,
            editable: Boolean,
            text: String,
            selection: Long,
        ) {
            if (TextRangeConstants.isCollapsed(selection)) {
                return
            }
            if (text.isEmpty()) {
                return
            }
            val packageManager = context.packageManager
            val list = ActivityQueryLambda.resolveActivities.invoke(context) as List<*>
            if (!list.isEmpty()) {
                // firstItems and items are the same list, so the leading separator, the entries
                // and the trailing separator land in that order.
                val firstItems = builder.items
                val items = builder.items
                val separator = MenuSeparator.instance
                firstItems.add(separator)
                val size = list.size
                for (i in 0..<size) {
                    // Each entry carries its position i and the activity's label. Its lambda
                    // captures the text, selection and editable flag for use when the entry is
                    // chosen.
                    val info = list[i] as ResolveInfo
                    items.add(
                        AppListItem(
                            IndexHolder(i),
                            info.loadLabel(packageManager).toString(),
                            0,
                            ResolveInfoLambda(context, info, editable, text, selection),
                        ),
                    )
                }

                items.add(separator)
            }
        }

        /**
         * Returns a copy two elements shorter. copyInto moves everything after the pair at index
         * and index+1 down to index, so with [a, b, c, d, e] and index 1 the tail [d, e] starts at
         * position 1.
         */
        @JvmStatic
        fun removePair(array: Array<Any?>, index: Int): Array<Any?> {
            val result = arrayOfNulls<Any?>(array.size - 2)
            kotlin.collections.g.D0(index, array, result)
            array.copyInto(result, index, index + 2, array.size)
            return result
        }

        /**
         * A given transform takes precedence, and its result must be a CharSequence or null.
         * Without one, null and CharSequence values go straight to append, a Char uses the
         * single-character overload, and anything else goes through toString. Under Appendable's
         * contract, a null CharSequence appends "null".
         */
        @JvmStatic
        @Throws(IOException::class)
        fun appendValue(
            appendable: Appendable,
            value: Any?,
            transform: ((Any?) -> Any?)?,
        ) {
            if (transform != null) {
                appendable.append(transform(value) as CharSequence?)
            } else if (value == null || value is CharSequence) {
                appendable.append(value as CharSequence?)
            } else if (value is Char) {
                appendable.append(value)
            } else {
                appendable.append(value.toString())
            }
        }

        /**
         * Returns a copy two elements longer. copyInto shifts the elements from index onward up by
         * two places, and first and second then fill index and index+1.
         */
        @JvmStatic
        fun insertPair(array: Array<Any?>, index: Int, first: Any?, second: Any?): Array<Any?> {
            val result = arrayOfNulls<Any?>(array.size + 2)
            kotlin.collections.g.D0(index, array, result)
            array.copyInto(result, index + 2, index, array.size)
            result[index] = first
            result[index + 1] = second
            return result
        }

        /**
         * Returns the provider's result; reference plays no part in it.
         */
        @JvmStatic
        fun invokeLambda(provider: LazyProvider, reference: kotlin.reflect.j): Any? = provider.invoke()

        /**
         * True when upper is lower with question marks added, either anywhere or as the form
         * (lower)?. "String" matches "String?", lower "() -> Unit" matches "(() -> Unit)?", and
         * "Int" does not match "String?".
         */
        @JvmStatic
        fun matchesNullableType(lower: String, upper: String): Boolean {
            return lower == upper
                .replace("?", "") ||
                (upper.endsWith("?") && lower + "?" == upper) ||
                ("($lower)?" == upper)
        }

        /**
         * Returns a copy one element shorter. copyInto moves the elements after index down by one
         * place.
         */
        @JvmStatic
        fun removeOne(array: Array<Any?>, index: Int): Array<Any?> {
            val result = arrayOfNulls<Any?>(array.size - 1)
            kotlin.collections.g.D0(index, array, result)
            array.copyInto(result, index, index + 1, array.size)
            return result
        }

        /**
         * Copies the four edges in left, top, right, bottom order.
         */
        @JvmStatic
        fun toSnapshot(snapshot: Snapshot): TextSnapshot {
            return TextSnapshot(snapshot.left, snapshot.top, snapshot.right, snapshot.bottom)
        }
    }
}
