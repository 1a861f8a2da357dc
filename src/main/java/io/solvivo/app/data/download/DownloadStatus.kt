package io.solvivo.app.data.download

/** Status of a tracked download. */
enum class DownloadStatus { DOWNLOADING, ERROR, COMPLETED }
