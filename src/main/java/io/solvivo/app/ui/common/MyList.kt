package io.solvivo.app.ui.common

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import io.solvivo.app.data.catalog.CatalogRepository
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.ui.theme.Px
import io.solvivo.app.ui.theme.PxWhite
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * My List marks and toggles for cards. Saved ids are the repository's cache of the bound profile;
 * a toggle goes to the backend, which updates that cache when it accepts.
 */
@Stable
class MyListUi internal constructor(
    private val repo: CatalogRepository,
    private val profileId: String?,
    private val saved: State<Set<String>>,
    private val scope: CoroutineScope,
    private val t: Translator,
    private val context: Context,
) {
    private val pending = mutableStateOf(emptySet<String>())

    fun isSaved(id: String): Boolean = id in saved.value

    fun isPending(id: String): Boolean = id in pending.value

    /** Flips [id] in the list; ignored while a toggle of [id] is still running. */
    fun toggle(id: String) {
        if (isPending(id)) return
        pending.value += id
        scope.launch {
            val ok = try {
                repo.toggleMyList(contentId = id, profileId = profileId).server.ok
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            } finally {
                pending.value -= id
            }
            if (!ok) Toast.makeText(context, t.t("errors.networkError"), Toast.LENGTH_SHORT).show()
        }
    }

    /** Bookmark, filled when saved; a small spinner while the toggle runs. */
    @Composable
    fun renderIcon(id: String) {
        if (isPending(id)) PxSpinnerSm()
        else if (isSaved(id)) Icon(Icons.Filled.Bookmark, null, Modifier.size(18.dp), tint = Px.brandOrange)
        else Icon(Icons.Filled.BookmarkBorder, null, Modifier.size(18.dp), tint = PxWhite)
    }

    /** Makes the element the toggle of [id], announced with [title]. */
    fun toggleModifier(id: String, title: String): Modifier {
        val label = t.t(if (isSaved(id)) "myList.removeLabel" else "myList.addLabel").replace("{title}", title)
        return Modifier.semantics { contentDescription = label }
            .clickable(enabled = !isPending(id), role = Role.Button) { toggle(id) }
    }
}

/** [MyListUi] of [profileId]; loads that profile's list into the cache the first time it is bound. */
@Composable
fun rememberMyList(repo: CatalogRepository, profileId: String?): MyListUi {
    val saved = repo.savedIds.collectAsState()
    val scope = rememberCoroutineScope()
    val t = LocalTranslator.current
    val context = LocalContext.current
    LaunchedEffect(repo, profileId) {
        if (profileId == null) repo.bindMyListProfile(null)
        else if (repo.boundProfileId != profileId) {
            // A failed load leaves the profile unbound, so the next screen tries again.
            try { repo.myList(profileId) } catch (e: CancellationException) { throw e } catch (_: Exception) {}
        }
    }
    return remember(repo, profileId, t) { MyListUi(repo, profileId, saved, scope, t, context) }
}
