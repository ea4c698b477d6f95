/*
 * Composes a chip's trailing slot: optional content is wrapped together with a color into a
 * composable lambda, handed to a library call, and the result is invoked inside a freshly emitted
 * or reused layout node. Two trace sections are nested around the work, and every replaceable
 * group and node opened here is closed in the same call, whichever branch is taken. The layout
 * node gets its measure policy, composition locals, composite key hash and modifier before its
 * children are composed.
 */
package unnamed

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode

class ChipTrailingContent(
    private val content: (@Composable () -> Unit)?,
    private val colorValue: Long,
) : Function3<Any?, Composer, Int, Unit> {

    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            // Opens the outer trace section, which is closed only by the last traceEventEnd, after
            // the node has ended.
            traceEventStart(
                1905252304,
                changed,
                -1,
                "androidx.compose.material3.AnimatingChipContent.<anonymous>.<anonymous>.<anonymous> (Chip.kt:2183)",
            )
        }
        val trailingIconSize = androidx.compose.material3.j.a
        if (isTraceInProgress()) {
            // The inner section is closed once the trailing lambda has been built, keeping the two
            // sections nested.
            traceEventStart(-165980551, 0, -1, "androidx.compose.material3.trailingContent (Chip.kt:2231)")
        }
        val block = content
        // Both branches open and close a group with different keys, so switching between present
        // and absent content replaces the group instead of mismatching the composition.
        val trailingLambda = if (block != null) {
            composer.startReplaceableGroup(-1219055576)
            val lambda = composableLambda(composer, -566924201, true, ChipTrailingBlock(colorValue, block, 1))
            composer.endReplaceableGroup()
            lambda
        } else {
            composer.startReplaceableGroup(-1218863531)
            composer.endReplaceableGroup()
            null
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        val trailing = androidx.compose.material3.j.d(trailingLambda, composer)
        val alignment = Alignment.Companion.b()
        val modifier = Modifier.Companion
        val boxMeasurePolicy = androidx.compose.foundation.layout.m.c(alignment, false)
        val compositeKeyHash = androidx.compose.runtime.e.a(composer, 0)
        val localMap = composer.currentCompositionLocalMap
        val materialized = androidx.compose.ui.f.c(composer, modifier)
        val factory = ComposeUiNode.Constructor
        // Layout node that hosts the trailing content
        if (composer.applier !is Applier<*>) {
            androidx.compose.runtime.e.d()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            // A new node is created from the factory only while inserting; otherwise the existing
            // node is reused.
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        val updater = Updater<ComposeUiNode>(composer)
        val setCompositeKeyHash = LayoutNodeUpdates.setMeasurePolicyAndLocals(
            ComposeUiNode.Companion,
            updater,
            boxMeasurePolicy,
            updater,
            localMap,
        )
        // The composite key hash is pushed only on insertion or when the remembered value differs,
        // which avoids repeated updates.
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            CompositeKeyHashUpdates.update(compositeKeyHash, updater, compositeKeyHash, setCompositeKeyHash)
        }
        updater.set(materialized, ComposeUiNode.SetModifier)
        @Suppress("UNCHECKED_CAST")
        val trailingContent = trailing.value as ((Composer, Int) -> Unit)?
        if (trailingContent == null) {
            // Either group is closed by the single endReplaceableGroup below, so both branches
            // stay balanced.
            composer.startReplaceableGroup(-2101783313)
        } else {
            composer.startReplaceableGroup(-344894126)
            trailingContent.invoke(composer, 0)
        }
        composer.endReplaceableGroup()
        // Ends the node opened by startReusableNode, after its children have been composed so they
        // are placed inside it.
        composer.endNode()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
