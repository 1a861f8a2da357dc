package io.solvivo.app.ui.common

// ── Button ─────────────────────────────────────────────────────────────────────

enum class PxBtnSize { Sm, Md, Lg }
