/*
 * Lists the four button variants a caller can choose between.
 */
package io.solvivo.app.ui.common

enum class PxBtnVariant { Primary, Secondary, Ghost, Danger }
