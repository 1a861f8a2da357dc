package io.solvivo.app.ui.common

// ── Badge ──────────────────────────────────────────────────────────────────────

enum class PxBadgeKind { Red, Green, Purple, Gray, Amber }
