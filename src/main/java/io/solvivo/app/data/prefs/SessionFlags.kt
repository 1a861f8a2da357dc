package io.solvivo.app.data.prefs

/** Flags that last for this process only. */
object SessionFlags {
    /** Set once the terms disclaimer was closed or dismissed in this session. */
    @Volatile
    var disclaimerHandled: Boolean = false
}
