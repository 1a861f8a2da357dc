package io.solvivo.app.ui.channels

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Кэшированная лямбда: span заголовка растягивается на полную ширину. */
internal val ChannelsHeaderSpan: (LazyGridItemSpanScope) -> GridItemSpan = {
    GridItemSpan(it.maxLineSpan)
}
