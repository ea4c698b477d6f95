/*
 * Yields the elements of an IndexedCollection as a sequence by following the links stored in its
 * entries, starting at the head. Before each yield it sets root's current index to the element's
 * slot and saves the walk's locals in fields. A resume restores those fields and continues from
 * the saved next index. The walk ends when the index equals Int.MAX_VALUE, so an empty collection
 * whose head is that value yields nothing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.RestrictedSuspendLambda

class TreeSequenceIterator(
    @JvmField val tree: IndexedCollection,
    @JvmField val root: SequenceIterator,
    completion: Continuation<*>?,
) : RestrictedSuspendLambda(2, completion as Continuation<Any?>?), Function2<SequenceScope<Any?>, Continuation<Any?>, Any?> {
    @JvmField var node: SequenceIterator? = null
    @JvmField var cursor: IndexedCollection? = null
    /**
     * keys holds the link array saved across yields. index holds the slot to visit next, not the
     * slot just yielded.
     */
    @JvmField var keys: LongArray? = null
    @JvmField var index = 0
    @JvmField var started = false
    @JvmField var sink: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = TreeSequenceIterator(tree, root, completion)
        lambda.sink = value
        return lambda
    }

    override fun invoke(scope: SequenceScope<Any?>, completion: Continuation<Any?>): Any? {
        return (create(scope, completion) as TreeSequenceIterator).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val started = this.started
        val node: SequenceIterator
        val scope: SequenceScope<Any?>
        var i: Int
        val cursor: IndexedCollection
        val keys: LongArray
        if (started) {
            if (!started) {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            i = this.index
            keys = this.keys!!
            cursor = this.cursor!!
            node = this.node!!
            scope = this.sink as SequenceScope<Any?>
            result.getOrThrow()
        } else {
            result.getOrThrow()
            scope = this.sink as SequenceScope<Any?>
            cursor = tree
            val entries = cursor.entries
            keys = entries.links
            i = entries.head
            node = root
        }
        val yieldElement = SequenceScope<Any?>::`yield` as (SequenceScope<Any?>, Any?, Continuation<Unit>) -> Any?
        // Walks the entries along their links, starting at the head
        var next: Int
        while (i != Int.MAX_VALUE) {
            // The next slot sits in the 31 bits above bit 30 of the entry's link word. For
            // example, a link of (5L shl 31) gives next 5, and a next of Int.MAX_VALUE ends the
            // walk after this element.
            next = ((keys[i] shr 31) and 0x7fffffffL).toInt()
            // current is set before the yield, so root holds the slot of the element being yielded
            // while the consumer handles it.
            node.current = i
            val element = cursor.entries.elements[i]
            this.sink = scope
            this.node = node
            this.cursor = cursor
            this.keys = keys
            // next is saved instead of i, so a resume continues with the following entry rather
            // than yielding the same element again.
            this.index = next
            this.started = true
            if (yieldElement(scope, element, this) === suspended) {
                return suspended
            }
            i = next
        }
        return Unit
    }
}
