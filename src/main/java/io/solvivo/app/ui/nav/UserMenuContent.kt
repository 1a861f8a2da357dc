/*
 * Renders the body of the user-menu popup inside the caller's ColumnScope: a header with identity
 * and plan, an optional profile switcher, then rows for gallery, settings, downloads, upload and
 * sign out. Each inline click handler runs its callback first and then sets the shared
 * userMenuOpen state to false, so the popup closes after that choice. The Downloads row takes its
 * handler from userMenuDownloadsAction instead. The profile section appears only when profiles is
 * non-empty, and the Downloads row only when canDownload is true.
 */
package io.solvivo.app.ui.nav

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.data.i18n.Translator
import io.solvivo.app.data.model.Plan
import io.solvivo.app.data.model.Profile
import io.solvivo.app.data.model.User
import io.solvivo.app.ui.theme.Px

/**
 * Body of the user-menu popup. Header identifies the owner (name +
 * @username + email) and plan, then the profile switcher, nav links,
 * downloads, upload and sign out.
 */
@Composable
internal fun ColumnScope.UserMenuContent(
  user: User?,
  plan: Plan?,
  isPremium: Boolean,
  profiles: List<Profile>,
  activeProfileId: String?,
  onSelectProfile: (String) -> Unit,
  onOpenDownloads: () -> Unit,
  onNavigate: (MainDest) -> Unit,
  onUploadClick: () -> Unit,
  userMenuOpen: MutableState<Boolean>,
  canDownload: Boolean,
  t: Translator,
  onSignOut: () -> Unit,
) {
  Column(
    modifier = Modifier.fillMaxWidth()
      // Divider under the header block
      .drawBehind {
        // Because drawBehind comes before padding in the chain, size is the full padded block, so
        // drawing at y = size.height puts a 1px rule along its outer bottom edge.
        drawLine(
          color = Color(0x14FFFFFF),
          start = Offset(0f, size.height),
          end = Offset(size.width, size.height),
          strokeWidth = 1f,
        )
      }
      .padding(start = 15.dp, top = 11.dp, end = 15.dp, bottom = 9.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    Text(
      user?.name.orEmpty(),
      color = Px.textLight,
      fontSize = 14.4.sp,
      fontWeight = FontWeight.Bold,
    )
    // With a null user or username this still renders, showing just "@".
    Text(
      "@${user?.username.orEmpty()}",
      color = Px.textMuted,
      fontSize = 11.84.sp,
      modifier = Modifier.padding(top = 2.dp),
    )
    // takeIf turns a blank email into null, so blank addresses skip the row and its top padding
    // instead of leaving an empty gap.
    val email = user?.email?.takeIf { it.isNotBlank() }
    if (email != null) {
      Text(
        email,
        color = Px.textMuted,
        fontSize = 11.52.sp,
        modifier = Modifier.padding(top = 1.dp),
      )
    }
    // A null plan falls back to "free". replaceFirstChar then capitalises only the first
    // character, so "free" becomes "Free" and "pro_plus" becomes "Pro_plus".
    val planRaw = plan?.id ?: "free"
    val planLabel = planRaw.replaceFirstChar { it.uppercase() }
    Box(Modifier.padding(top = 6.dp)) {
      // The badge colours follow isPremium, not the plan id, so the label and its styling are
      // chosen separately.
      Badge(
        label = planLabel,
        bg = if (isPremium) Color(0x24E50914) else Color(0x12FFFFFF),
        fg = if (isPremium) Color(0xFFFF6B6B) else Px.textMuted,
        fontSize = 10.72.sp,
        horizontalPadding = 9.dp,
        verticalPadding = 3.dp,
      )
    }
  }

  if (profiles.isNotEmpty()) {
    Text(
      t.t("nav.profiles").uppercase(),
      color = Px.textMuted,
      fontSize = 10.88.sp,
      fontWeight = FontWeight.Bold,
      letterSpacing = 0.04.sp,
      modifier = Modifier.padding(start = 15.dp, top = 9.dp, end = 15.dp, bottom = 4.dp),
    )
    for (p in profiles) {
      // Reports the chosen profile id before closing the menu, so the caller gets the selection
      // even though the popup leaves composition.
      MenuItem(
        leadingPad = 8.dp,
        onClick = {
          onSelectProfile(p.id)
          userMenuOpen.value = false
        },
      ) {
        // A null activeProfileId matches no profile id, so no row is marked active.
        val active = p.id == activeProfileId
        Box(
          Modifier.size(22.dp).background(
            if (active) Color(0x1FF97316) else Color(0x14FFFFFF),
            CircleShape,
          ),
          contentAlignment = Alignment.Center,
        ) {
          // The avatar shows the uppercased first character of the name, so "anna" gives "A". An
          // empty name shows "?".
          Text(
            p.name.firstOrNull()?.uppercase() ?: "?",
            color = if (active) Px.brandOrange else Px.textMuted,
            fontSize = 12.8.sp,
            fontWeight = FontWeight.Bold,
          )
        }
        // weight(1f) gives the name and its optional "Active" pill the rest of the row's width
        // after the avatar.
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.weight(1f)) {
          Text(p.name, color = Px.textLight, fontSize = 12.8.sp)
          if (active) {
            Text(
              "Active",
              color = Px.brandOrange,
              fontSize = 10.72.sp,
              modifier = Modifier.padding(start = 8.dp)
                .background(Color(0x24F97316), RoundedCornerShape(10.dp))
                .padding(horizontal = 6.dp, vertical = 1.dp),
            )
          }
        }
      }
    }
    // This separator belongs to the profile section, so it disappears along with that section.
    MenuSep()
  }

  MenuItem(
    onClick = { onNavigate(MainDest.HOME); userMenuOpen.value = false },
  ) {
    Px.Lucide.LayoutDashboard(color = Color(0xFFA1A1AA), modifier = Modifier.size(13.dp))
    Text(t.t("nav.gallery"), color = Px.textLight, fontSize = 12.8.sp)
  }
  MenuItem(
    onClick = { onNavigate(MainDest.ACCOUNT); userMenuOpen.value = false },
  ) {
    Px.Lucide.Settings(color = Color(0xFFA1A1AA), modifier = Modifier.size(13.dp))
    Text(t.t("nav.settings"), color = Px.textLight, fontSize = 12.8.sp)
  }
  if (canDownload) {
    // Shown only when canDownload is true.
    MenuItem(
      onClick = userMenuDownloadsAction(onOpenDownloads, userMenuOpen),
    ) {
      Px.Lucide.Download(color = Color(0xFF4ADE80), modifier = Modifier.size(13.dp))
      Text("Downloads", color = Px.textLight, fontSize = 12.8.sp)
    }
  }
  // Separators split the menu into navigation, upload and sign-out groups.
  MenuSep()
  MenuItem(
    onClick = { onUploadClick(); userMenuOpen.value = false },
  ) {
    Px.Lucide.Upload(color = Color(0xFFA1A1AA), modifier = Modifier.size(13.dp))
    Text(t.t("nav.upload"), color = Px.textLight, fontSize = 12.8.sp)
  }
  MenuSep()
  MenuItem(
    onClick = { onSignOut(); userMenuOpen.value = false },
  ) {
    // The red icon sets sign-out apart from the grey navigation icons.
    Px.Lucide.LogOut(color = Color(0xFFF87171), modifier = Modifier.size(13.dp))
    Text(t.t("nav.signOut"), color = Px.textLight, fontSize = 12.8.sp)
  }
}
