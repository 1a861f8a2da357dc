package io.solvivo.app.ui.plans

/**
 * Empty action: invoking it does nothing and returns Unit.
 */
private val PlansCardAction5: () -> Unit = {}
