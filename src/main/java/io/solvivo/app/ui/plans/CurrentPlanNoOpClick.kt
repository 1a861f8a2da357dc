/*
 * A shared click callback whose invocation does nothing at all.
 */
package io.solvivo.app.ui.plans

internal val CurrentPlanNoOpClick: () -> Unit = {}
