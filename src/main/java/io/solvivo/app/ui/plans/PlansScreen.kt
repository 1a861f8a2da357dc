/*
 * Shows the payment plans loaded by LoadPaymentPlans as cards, then a row of accepted payment
 * methods. PlansScreen owns the load state (plans, failed, reload) and hands each plan to
 * PlanCard, together with whether it is the current plan and whether it is the highlighted one.
 * PlanCard turns the plan's checkout URL into a click that calls onCheckout. The retry button
 * bumps reload, which restarts the load effect. A second effect stores today's date through
 * LoadPlansModalLastSeen and MarkPlansModalSeen.
 */
package io.solvivo.app.ui.plans

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solvivo.app.LoadPaymentPlans
import io.solvivo.app.LoadPlansModalLastSeen
import io.solvivo.app.MarkPlansModalSeen
import io.solvivo.app.SolviVoApp
import io.solvivo.app.data.auth.AuthRepository
import io.solvivo.app.data.i18n.LocalTranslator
import io.solvivo.app.data.model.PaymentPlan
import io.solvivo.app.data.model.Plan
import io.solvivo.app.ui.common.PxButton
import io.solvivo.app.ui.common.PxBtnVariant
import io.solvivo.app.ui.common.PxEmptyState
import io.solvivo.app.ui.common.PxPageHeader
import io.solvivo.app.ui.common.PxPlanCardSkeleton
import io.solvivo.app.ui.theme.Px
import java.time.LocalDate

/** Accepted payment methods; their logos are not drawn, each shows a placeholder swatch. */
private val paymentMethods = listOf(
    PaymentMethod("Pix", "pix"),
    PaymentMethod("Visa", "visa"),
    PaymentMethod("Mastercard", "mastercard"),
    PaymentMethod("Boleto", "boleto"),
)

/**
 * Plans on sale, with [currentPlan] marked and [highlight] (a plan id) emphasised. A plan's
 * subscribe button hands its checkout URL from the backend to [onCheckout].
 */
@Composable
fun PlansScreen(authRepo: AuthRepository, currentPlan: Plan?, highlight: String?, onCheckout: (String) -> Unit) {
    // The cast requires the Application to be SolviVoApp; any other Application class makes this
    // throw ClassCastException on first composition.
    val app = LocalContext.current.applicationContext as SolviVoApp
    val t = LocalTranslator.current
    // Null means still loading; together with failed it selects one of the three branches of the
    // when below.
    var plans by remember { mutableStateOf<List<PaymentPlan>?>(null) }
    var failed by remember { mutableStateOf(false) }
    // Only the retry button changes this; because it keys the load effect, each increment cancels
    // any running load and starts a new one.
    var reload by remember { mutableIntStateOf(0) }
    // A change of either key restarts the block. authRepo serves only as a key here; the load
    // itself goes through the app instance.
    LaunchedEffect(authRepo, reload) {
        // Both values are reset before loading, so a retry shows skeletons rather than the old
        // error or the old list.
        failed = false
        plans = null
        // Any exception from the load ends in the failed state, not only network errors; on
        // success the list replaces null.
        runCatching { LoadPaymentPlans(app)() }.onSuccess { plans = it }.onFailure { failed = true }
    }
    // Records today as the day the plans notice was seen, once a day.
    LaunchedEffect(Unit) {
        // LocalDate.toString gives the ISO year-month-day form, so string equality compares
        // calendar days in the device's default time zone.
        val today = LocalDate.now().toString()
        // Keyed on Unit, so this runs once while the screen stays composed; a failure reading or
        // writing the stored day is swallowed.
        runCatching { if (LoadPlansModalLastSeen(app)() != today) MarkPlansModalSeen(app)(today) }
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        PxPageHeader(t.t("plans.title"))
        // Copied into a local val so that the else branch can smart-cast it to non-null; a
        // delegated var cannot be smart-cast.
        val list = plans
        // failed is tested first. The load effect clears failed and plans together, so an error
        // never shows beside a stale list.
        when {
            failed -> PxEmptyState(
                icon = Icons.Filled.CreditCard,
                title = t.t("errors.networkError"),
                description = t.t("errors.generic"),
                action = { PxButton(t.t("common.retry"), onClick = { reload++ }) },
            )
            // Always three skeleton cards, however many plans eventually arrive.
            list == null -> repeat(3) { PxPlanCardSkeleton(Modifier.fillMaxWidth()) }
            else -> list.forEach { plan ->
                PlanCard(plan, plan.id == currentPlan?.id, plan.id == highlight, onCheckout)
            }
        }
        Text(t.t("plans.paymentMethods"), color = Px.textMuted, fontSize = 13.sp)
        // The order of the chips follows the paymentMethods list.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            paymentMethods.forEach { m ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Placeholder for the missing logo: a swatch whose colour comes from the asset name.
                    Box(Modifier.size(20.dp).clip(RoundedCornerShape(4.dp)).background(Color(0xFF000000 or (m.asset.hashCode().toLong() and 0xFFFFFF))))
                    Text(m.name, color = Px.textLight, fontSize = 13.sp, modifier = Modifier.padding(start = 6.dp))
                }
            }
        }
    }
}

/** One plan: name, price, perks and its button; the current plan's button does nothing. */
@Composable
private fun PlanCard(plan: PaymentPlan, current: Boolean, highlighted: Boolean, onCheckout: (String) -> Unit) {
    // Reads the translator for this card's labels.
    val t = LocalTranslator.current
    val shape = RoundedCornerShape(Px.radius)
    // The border checks highlighted before current, so a plan that is both gets the orange border.
    // The label below checks current first.
    Column(
        Modifier.fillMaxWidth().clip(shape).background(Px.cardBg)
            .border(2.dp, if (highlighted) Px.brandOrange else if (current) Px.primary else Px.border, shape)
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(plan.name, color = Px.textTitle, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // Current takes precedence over recommended, so a card shows at most one of the two
            // labels.
            if (current) Text(t.t("plans.current"), color = Px.primary, fontSize = 12.sp)
            else if (highlighted) Text(t.t("plans.recommended"), color = Px.brandOrange, fontSize = 12.sp)
        }
        // The period is optional. A price "9.99" with period "month" shows "9.99 / month"; a null
        // period shows the price alone.
        Text(plan.price + (plan.period?.let { " / $it" } ?: ""), color = Px.textLight, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
        // Each feature becomes its own bullet line; an empty list shows no lines.
        plan.features.forEach { Text("• $it", color = Px.textMuted, fontSize = 14.sp) }
        // Copied into a local val so the lambda below captures a value already smart-cast to
        // non-null.
        val url = plan.checkoutUrl
        PxButton(
            if (current) t.t("plans.current") else t.t("plans.subscribe"),
            onClick = when {
                // Checked first, so the current plan's button stays inert even when the plan has a
                // checkout URL.
                current -> CurrentPlanNoOpClick
                // With no URL the button is still shown and enabled, but a click does nothing.
                url == null -> NoCheckoutUrlNoOpClick
                else -> { { onCheckout(url) } }
            },
            modifier = Modifier.fillMaxWidth(),
            variant = if (current) PxBtnVariant.Secondary else PxBtnVariant.Primary,
        )
    }
}
