package com.intellij.database.dialects.vertica.model

import com.intellij.database.util.Version

/** The introspected Vertica server: its version. */
class VertRoot(val serverVersion: Version)

class VertDatabase(val name: String, val root: VertRoot?)
