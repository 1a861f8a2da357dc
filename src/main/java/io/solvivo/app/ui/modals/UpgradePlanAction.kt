/*
 * Click callback that upgrades to the featured plan's id, or to "monthly" when no featured plan is
 * given.
 */
package io.solvivo.app.ui.modals

import io.solvivo.app.data.model.UpsellPlan

internal class UpgradePlanAction(private val onUpgrade: (String) -> Unit, private val featured: UpsellPlan?) : () -> Unit {
    override operator fun invoke() {
        val id = featured?.id ?: "monthly"
        onUpgrade(id)
    }
}
