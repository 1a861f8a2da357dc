/*
 * Wraps onOpenDownloads in a new lambda that forwards each call.
 */
package io.solvivo.app.ui.nav

internal fun openDownloadsAction(onOpenDownloads: () -> Unit): () -> Unit = { onOpenDownloads() }
