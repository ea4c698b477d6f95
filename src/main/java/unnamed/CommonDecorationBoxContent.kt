/*
 * Builds a composable lambda that lays out a Box whose modifier gets a DecorationStateCallback,
 * and shows content inside it with the given color and textStyle. remember keeps one callback per
 * textFieldState and creates a new one only when that state object changes.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Content used inside the decoration box: a box that shows [content] with the given [color] and [textStyle].
 */
internal fun CommonDecorationBoxContent(
    textFieldState: TextFieldDecorationState,
    color: Long,
    textStyle: androidx.compose.ui.text.g,
    content: @Composable () -> Unit
): @Composable () -> Unit = {
    Box(
        modifier = Modifier.applyDecoration(remember(textFieldState) { DecorationStateCallback(textFieldState, 2) }),
        contentAlignment = Alignment.h()
    ) {
        // content is passed only through ProvideColorAndTextStyle, together with color and
        // textStyle.
        ProvideColorAndTextStyle(
            color,
            textStyle,
            content
        )
    }
}
