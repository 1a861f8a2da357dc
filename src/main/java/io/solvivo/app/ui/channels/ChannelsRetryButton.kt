/*
 * Builds retry button content: a translated "common.retry" label with top padding, whose click
 * handler is a ChannelsRetryAction over the reload counter.
 */
package io.solvivo.app.ui.channels

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.common.PxButton

/**
 * The handler is remembered without keys, so recompositions keep acting on the first reloadKey
 * passed in.
 */
internal fun ChannelsRetryButton(
    translator: Translator,
    reloadKey: MutableState<Int>,
): @Composable () -> Unit = {
    PxButton(
        label = translator.t("common.retry"),
        onClick = remember { ChannelsRetryAction(reloadKey) },
        modifier = Modifier.padding(top = 12.dp),
    )
}
