/*
 * Shows annotated text that reports which character a tap lands on and signals long presses
 * separately. It keeps the latest text layout from Text and reads it inside a tap-gesture detector
 * placed on the caller's modifier.
 */
package zendesk.ui.compose.android.common

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun LongClickableText(
    text: AnnotatedString,
    onClick: (offset: Int) -> Unit,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    softWrap: Boolean = true,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    onLongClick: () -> Unit,
) {
    // Holds the most recent layout so taps can map pixels to characters. It stays null until the
    // first layout, and taps that arrive before then are dropped.
    var layoutResult by remember {
        mutableStateOf<TextLayoutResult?>(null)
    }
    val clickListener = modifier.pointerInput(Unit) {
        // A long press carries no position, so only taps are turned into a character offset.
        detectTapGestures(
            onLongPress = { onLongClick() },
            onTap = { offset ->
                layoutResult?.let { textLayoutResult ->
                    val position = textLayoutResult.getOffsetForPosition(offset)
                    onClick(position)
                }
            },
        )
    }
    Text(
        text = text,
        modifier = clickListener,
        style = style,
        softWrap = softWrap,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = { layoutResult = it },
    )
}
