package io.solvivo.app.ui.common

// ── Alert ──────────────────────────────────────────────────────────────────────

enum class PxAlertKind { Error, Success, Info, Warning }
