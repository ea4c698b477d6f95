// Stand-in for the phone's screen and touch, under Robolectric: it reads what the Compose roots
// on screen show, taps and types through their semantics actions, and draws the screen to a PNG.
package com.calrovex.mirror.stubs

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File

object PhoneScreen {
    private val roots = mutableListOf<ViewRootForTest>()

    /** Must run before the first Compose view is made, so that every root is seen. */
    fun install() {
        roots.clear()
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    private fun shownRoots() = roots.filter {
        it.view.isAttachedToWindow && it.view.isShown && it.view.context.activity()?.isDestroyed != true
    }

    private tailrec fun Context.activity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.activity()
        else -> null
    }

    /** Every node on screen, windows in the order they opened, so the topmost come last. */
    private fun nodes(): List<SemanticsNode> =
        shownRoots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The texts and content descriptions on screen. */
    fun texts(): List<String> = nodes().flatMap { it.labels() }.filter { it.isNotBlank() }

    /** Clicks the topmost enabled node that shows [text] or has it as content description. */
    fun tap(text: String) {
        val node = nodes().lastOrNull { node ->
            text in node.labels() && SemanticsActions.OnClick in node.config &&
                SemanticsProperties.Disabled !in node.config
        } ?: error("Nothing to tap shows \"$text\"")
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Replaces the text of the topmost text field. */
    fun type(text: String) {
        val field = nodes().lastOrNull { SemanticsActions.SetText in it.config } ?: error("No text field on screen")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    /** Draws every window on screen, in order, into a PNG. */
    fun shot(file: File) {
        val windows = shownRoots().map { it.view.rootView }.distinct()
        val screen = windows.firstOrNull() ?: error("Nothing on screen")
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        val location = IntArray(2)
        windows.forEach { window ->
            window.getLocationOnScreen(location)
            canvas.save()
            canvas.translate(location[0].toFloat(), location[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
