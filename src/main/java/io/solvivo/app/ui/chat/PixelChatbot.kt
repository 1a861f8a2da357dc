/*
 * Draws a floating assistant: a round launcher at the bottom end opens and closes a chat panel,
 * and while the panel is closed a one-time greeting bubble can sit above the launcher. All
 * conversation state (messages, draft input, sending flag, error text) lives in this composable.
 * Only the open flag survives activity recreation. The send lambda is shared by the keyboard
 * action and the send button; it posts the user's message right away and hands the exchange to
 * onPixelChat in a coroutine. Bubble draws each stored message on the side of its role.
 */
package io.solvivo.app.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.network.ChatMessageDto
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.common.PxBtnSize
import io.solvivo.app.ui.theme.Px
import kotlinx.coroutines.launch

/**
 * The Pixel assistant: a launcher in the corner and a chat panel. The greeting pops up once per
 * account; each message goes out with the conversation before it, oldest first.
 */
@Composable
fun PixelChatbot(
    pixelGreeted: suspend () -> Boolean,
    onMarkPixelGreeted: suspend () -> Unit,
    onPixelChat: suspend (String, List<ChatMessageDto>) -> String,
) {
    val t = LocalTranslator.current
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the panel open across recreation, but the plain remember values below
    // are reset then, so a reopened panel can come back with an empty conversation.
    var open by rememberSaveable { mutableStateOf(false) }
    var greeting by remember { mutableStateOf(false) }
    val messages = remember { mutableStateListOf<ChatMessageDto>() }
    var input by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    // Runs once when the composable enters composition; greeting is set before the mark call
    // returns, so the bubble appears in this session even though later sessions see the flag
    // already set.
    LaunchedEffect(Unit) {
        if (!pixelGreeted()) {
            greeting = true
            onMarkPixelGreeted()
        }
    }
    val send = {
        val text = input.trim()
        if (text.isNotEmpty() && !sending) {
            // The history is copied before the user's line is appended, so it holds only earlier
            // turns; after one exchange it has 2 entries and the new text travels as the separate
            // first argument.
            val history = messages.toList()
            messages += ChatMessageDto("user", text)
            input = ""
            // The sending flag rejects further sends until the reply or failure arrives, so
            // replies cannot interleave.
            sending = true
            // An earlier failure message is cleared as soon as a new message goes out.
            error = ""
            // The scope belongs to this composable, so the request is cancelled if PixelChatbot
            // leaves composition.
            scope.launch {
                runCatching { onPixelChat(text, history) }
                    .onSuccess { messages += ChatMessageDto("assistant", it) }
                    .onFailure { error = t.t("pixel.error") }
                // Reset after either outcome, which re-enables sending and hides the typing line.
                sending = false
            }
        }
    }
    // Fills the screen so content can be pinned to the bottom end, kept clear of the navigation
    // bar.
    Box(Modifier.fillMaxSize().navigationBarsPadding().padding(16.dp), contentAlignment = Alignment.BottomEnd) {
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The open panel replaces the greeting; the greeting bubble can show only while the
            // panel is closed.
            if (open) {
                // The panel grows with its content up to 340 by 460 dp.
                Column(
                    Modifier.widthIn(max = 340.dp).heightIn(max = 460.dp)
                        .background(Px.cardBg, RoundedCornerShape(16.dp))
                        .border(1.dp, Px.border, RoundedCornerShape(16.dp))
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Pixel", color = Px.textTitle, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        // Closing only hides the panel; messages are held outside it and reappear
                        // on reopen.
                        IconButton(onClick = { open = false }) { Icon(Icons.Filled.Close, t.t("pixel.close"), tint = Px.textMuted) }
                    }
                    Text(t.t("pixel.intro"), color = Px.textMuted, fontSize = 13.sp)
                    // Created inside the open branch, so the scroll state is discarded on close
                    // and a new one starts on reopen.
                    val list = rememberLazyListState()
                    // Keyed on the count, so each added message, and each reopen, scrolls to the
                    // newest entry.
                    LaunchedEffect(messages.size) { if (messages.isNotEmpty()) list.animateScrollToItem(messages.size - 1) }
                    // fill = false lets the list stay short with few messages yet take the
                    // remaining height once it overflows.
                    LazyColumn(Modifier.weight(1f, fill = false), list, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        items(messages) { m -> Bubble(m) }
                    }
                    if (sending) Text(t.t("pixel.typing"), color = Px.textMuted, fontSize = 12.sp)
                    // The error stays visible until the next send clears it.
                    if (error.isNotEmpty()) Text(error, color = Px.brandOrange, fontSize = 12.sp)
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        OutlinedTextField(
                            input, { input = it }, Modifier.weight(1f),
                            placeholder = { Text(t.t("pixel.placeholder")) },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                            keyboardActions = KeyboardActions(onSend = { send() }),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = Px.textLight, unfocusedTextColor = Px.textLight,
                                focusedBorderColor = Px.primary, unfocusedBorderColor = Px.border,
                            ),
                        )
                        PxButton(t.t("pixel.send"), onClick = send, size = PxBtnSize.Sm)
                    }
                }
            } else if (greeting) {
                // Tapping the greeting opens the panel and dismisses the greeting for the rest of
                // this composition.
                Text(
                    t.t("pixel.greeting"),
                    color = Px.textLight,
                    fontSize = 14.sp,
                    modifier = Modifier.widthIn(max = 260.dp)
                        .background(Px.cardBg, RoundedCornerShape(12.dp))
                        .clickable { open = true; greeting = false }
                        .padding(12.dp),
                )
            }
            // Launcher: a plain circle in the brand colour.
            Box(
                Modifier.size(56.dp).clip(CircleShape).background(Px.primary)
                    .semantics { contentDescription = t.t("pixel.open") }
                    .clickable { open = !open; greeting = false },
            )
        }
    }
}

@Composable
private fun Bubble(m: ChatMessageDto) {
    // Only the exact role "user" counts as the sender; any other role, such as "assistant", is
    // drawn on the start side in the border colour.
    val mine = m.role == "user"
    Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
        Text(
            m.content,
            color = Px.textLight,
            fontSize = 14.sp,
            modifier = Modifier.widthIn(max = 260.dp)
                .background(if (mine) Px.primary else Px.border, RoundedCornerShape(12.dp))
                .padding(horizontal = 10.dp, vertical = 6.dp),
        )
    }
}
