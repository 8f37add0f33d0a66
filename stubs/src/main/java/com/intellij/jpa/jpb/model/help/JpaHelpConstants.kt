// Stand-in for JPA Buddy's help topic ids.
package com.intellij.jpa.jpb.model.help

object JpaHelpConstants {
  object PluginDoc {
    const val generalDifferentialScriptsGenerationFlow = "jpb.diff.scripts"
    const val dbPreviewWindow = "jpb.db.preview"
  }
}
