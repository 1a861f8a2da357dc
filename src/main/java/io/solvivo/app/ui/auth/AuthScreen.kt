/*
 * Renders the sign-in page as one card, with a title, two tab buttons, the form for the chosen
 * mode and a text that opens the hub sheet. A remembered mode holder picks the form: the value
 * "login" shows the login form and any other value shows the register form. Each change of mode
 * restarts the grow animation, which fades and scales the card in. Each form keeps its own field,
 * error and submit state. Each form also builds a shared footer, and the footer's Google button
 * runs `runGoogleSignIn` in its own coroutine scope behind a busy flag.
 */
package io.solvivo.app.ui.auth

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.PxBtnSize
import io.solvivo.app.ui.common.PxBtnVariant
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.theme.Px
import kotlinx.coroutines.launch

/** Sign-in page: login and register forms, Google sign-in and the hub's web pages. */
@Composable
fun AuthScreen(repo: AuthRepository) {
    val tr = LocalTranslator.current
    val mode = remember { AuthScreenModeInitializer() }
    val hubOpen = remember { mutableStateOf(false) }
    // Drives the card's alpha and scale in the `graphicsLayer` below; it starts at 0, so the card
    // begins invisible.
    val grow = remember { Animatable(0f) }
    // The card grows in again on each switch of mode.
    LaunchedEffect(mode.value) {
        // Snapping back to 0 first makes every mode switch replay the grow from invisible rather
        // than from wherever the last run stopped; the effect's key cancels a run still in
        // progress.
        grow.snapTo(0f)
        animateAuthCardGrow(grow)
    }
    val login = mode.value == "login"
    // `BoxWithConstraints` exposes the viewport's `maxHeight`. `verticalScroll` gives its content
    // unbounded height, so `heightIn(min = maxHeight)` keeps the inner box at least one screen
    // tall. That lets `Alignment.Center` centre a short card and still scroll a tall one.
    BoxWithConstraints(Modifier.fillMaxSize().background(Px.bgDark).drawBehind(authPageBackground)) {
        Box(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).heightIn(min = maxHeight),
            contentAlignment = Alignment.Center,
        ) {
            // At most 420 dp wide on large screens.
            Column(
                Modifier.padding(24.dp).widthIn(max = 420.dp).fillMaxWidth()
                    .graphicsLayer {
                        alpha = grow.value
                        // At grow 0 the scale is 0.96; at 0.5 it is 0.96 + 0.02 = 0.98; at 1 it is
                        // 1.0, the card's full size.
                        scaleX = 0.96f + 0.04f * grow.value
                        scaleY = scaleX
                    }
                    .background(Px.cardBg, RoundedCornerShape(16.dp))
                    .border(1.dp, Px.border, RoundedCornerShape(16.dp))
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("SolviVo", color = Px.textLight, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The active tab is drawn Primary and the other Ghost, both from the same
                    // `login` flag.
                    PxButton(
                        label = tr.t("auth.loginTab"),
                        onClick = AuthScreenLoginClick(mode),
                        variant = if (login) PxBtnVariant.Primary else PxBtnVariant.Ghost,
                        size = PxBtnSize.Sm,
                    )
                    PxButton(
                        label = tr.t("auth.registerTab"),
                        onClick = AuthScreenRegisterClick(mode),
                        variant = if (login) PxBtnVariant.Ghost else PxBtnVariant.Primary,
                        size = PxBtnSize.Sm,
                    )
                }
                // Swapping forms removes the other one from composition, so its remembered fields
                // and error are dropped: text typed in one mode is gone after switching and back.
                if (login) LoginForm(repo, tr) else RegisterForm(repo, tr)
                // The link's wording follows the mode; tapping it only sets `hubOpen`, which shows
                // the sheet below.
                Text(
                    tr.t(if (login) "auth.hubLogin" else "auth.hubRegister"),
                    color = Px.textMuted,
                    fontSize = 13.sp,
                    modifier = Modifier.clickable { hubOpen.value = true }.padding(vertical = 4.dp),
                )
            }
        }
    }
    // The sheet is drawn outside the card's scrolling box and gets the current mode; its close
    // callback resets `hubOpen`.
    if (hubOpen.value) HubLoginSheet(mode.value, repo) { hubOpen.value = false }
}

@Composable
private fun LoginForm(repo: AuthRepository, tr: Translator) {
    val scope = rememberCoroutineScope()
    val keyboard = LocalSoftwareKeyboardController.current
    val username = remember { LoginFormUsernameState() }
    val password = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    // The username must contain a non-whitespace character, while the password only has to be
    // non-empty, so a password of spaces counts.
    val canSubmit = username.value.isNotBlank() && password.value.isNotEmpty()
    // Rebuilt on every recomposition, so it carries the `canSubmit` of the current field values.
    val submit = LoginFormSubmitAction(canSubmit, keyboard, scope, error, repo, username, password, tr)
    AuthField(username.value, LoginUsernameChange(username), tr.t("auth.username"))
    // Only the password field gets `submit`, so its keyboard shows Done and submits; the username
    // field shows Next.
    AuthField(password.value, LoginPasswordChange(password), tr.t("auth.password"), KeyboardType.Password, submit)
    AuthFormFooter(tr.t("auth.submitLogin"), submit, error.value, repo, tr, LoginFormErrorSetter(error))
}

@Composable
private fun RegisterForm(repo: AuthRepository, tr: Translator) {
    val scope = rememberCoroutineScope()
    val keyboard = LocalSoftwareKeyboardController.current
    val name = remember { RegisterFormNameState() }
    val username = remember { RegisterFormUsernameState() }
    val email = remember { RegisterFormEmailState() }
    val password = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    // Name, username and email must each hold a non-whitespace character and the password must be
    // non-empty; the email's format is not checked here.
    val canSubmit = listOf(name, username, email).all { it.value.isNotBlank() } && password.value.isNotEmpty()
    val submit = RegisterFormSubmitAction(canSubmit, keyboard, scope, tr, name, username, email, error, repo, password)
    AuthField(name.value, RegisterFormNameSetter(name), tr.t("auth.name"))
    AuthField(username.value, RegisterFormUsernameSetter(username), tr.t("auth.username"))
    AuthField(email.value, RegisterFormEmailSetter(email), tr.t("auth.email"), KeyboardType.Email)
    // As in the login form, only the last field, the password, submits from the keyboard.
    AuthField(password.value, RegisterFormPasswordSetter(password), tr.t("auth.password"), KeyboardType.Password, submit)
    AuthFormFooter(tr.t("auth.submitRegister"), submit, error.value, repo, tr, RegisterFormErrorSetter(error))
}

/** A form field; a password field hides its text until the eye toggles it, and [onDone] submits. */
@Composable
private fun AuthField(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    type: KeyboardType = KeyboardType.Text,
    onDone: (() -> Unit)? = null,
) {
    // Remembered per field and starting false, so every password field opens with its text masked.
    val showPw = remember { mutableStateOf(false) }
    // The keyboard type alone decides password behaviour: masking and the eye icon appear only for
    // `KeyboardType.Password`.
    val isPw = type == KeyboardType.Password
    // The IME action is Done when `onDone` is given and Next otherwise; the Done handler does
    // nothing for fields without `onDone`.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPw && !showPw.value) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(
            keyboardType = type,
            imeAction = if (onDone != null) ImeAction.Done else ImeAction.Next,
        ),
        keyboardActions = KeyboardActions(onDone = { onDone?.invoke() }),
        trailingIcon = if (!isPw) null else {
            {
                // The icon shows VisibilityOff while the text is visible and Visibility while it
                // is masked; the field's label is the icon's content description.
                IconButton(onClick = AuthFieldPasswordToggle(showPw)) {
                    Icon(
                        if (showPw.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = label,
                        tint = Px.textMuted,
                    )
                }
            }
        },
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Px.textLight,
            unfocusedTextColor = Px.textLight,
            focusedBorderColor = Px.primary,
            unfocusedBorderColor = Px.border,
            focusedLabelColor = Px.textMuted,
            unfocusedLabelColor = Px.textMuted,
            cursorColor = Px.primary,
        ),
    )
}

/** The form's error, its submit button and the Google button, whose failures land in [onError]. */
@Composable
private fun AuthFormFooter(
    submitLabel: String,
    onSubmit: () -> Unit,
    error: String,
    repo: AuthRepository,
    tr: Translator,
    onError: (String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // While true, the Google box ignores taps and shows the spinner; nothing in this footer writes
    // it, it is handed to `runGoogleSignIn`.
    val busy = remember { mutableStateOf(false) }
    // An empty string means no error, which is what the submit helpers write before each attempt.
    if (error.isNotEmpty()) Text(error, color = Px.primary, fontSize = 13.sp)
    // The submit button itself is never disabled here.
    PxButton(label = submitLabel, onClick = onSubmit, modifier = Modifier.fillMaxWidth())
    Box(
        Modifier.fillMaxWidth().height(44.dp).clip(RoundedCornerShape(10.dp))
            .border(1.dp, Px.border, RoundedCornerShape(10.dp))
            .clickable(enabled = !busy.value) {
                // This scope belongs to the footer, so switching mode removes the footer and
                // cancels a sign-in that is still running.
                scope.launch { runGoogleSignIn(context, onError, tr, busy, repo) }
            },
        contentAlignment = Alignment.Center,
    ) {
        if (busy.value) AuthSpinner() else Text(tr.t("auth.google"), color = Px.textLight, fontSize = 14.sp)
    }
}

@Composable
private fun AuthSpinner() {
    // Linear 0 to 360 degrees over 800 ms, restarting each time, gives one steady turn every 0.8
    // s.
    val turn = rememberInfiniteTransition(label = "spin").animateFloat(
        0f, 360f, infiniteRepeatable(tween(800, easing = LinearEasing), RepeatMode.Restart), label = "angle",
    )
    Canvas(Modifier.size(20.dp).rotate(turn.value), onDraw = AuthSpinnerCanvas)
}
