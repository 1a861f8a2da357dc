package io.solvivo.app.ui.nav

// Destinos de alto nível do app principal.
internal enum class MainDest { HOME, CATALOG, LIVE_TV, MY_LIST, SEARCH, DOWNLOADS, PLANS, ACCOUNT, LEGAL }
