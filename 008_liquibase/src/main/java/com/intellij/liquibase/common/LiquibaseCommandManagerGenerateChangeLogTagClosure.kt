/*
 * Progress action that generates a change log into a fresh temporary file and parses it back into
 * its root XmlTag.
 */
package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.core.util.CanceledProgressAction
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.psi.xml.XmlTag
import java.io.File

// Generates a change log into a temporary file and hands back its root tag
internal class LiquibaseCommandManagerGenerateChangeLogTagClosure(
  override val progressTitle: String,
  private val generateChangeLogAction: (File) -> Unit,
  private val manager: LiquibaseCommandManager,
) : CanceledProgressAction<XmlTag?> {
  override fun compute(): XmlTag? {
    // The temporary file is deleted right after it is created, so only its unique path is kept;
    // the generate action then writes the file itself.
    val tempChangeLogFile = File.createTempFile("changelog", ".xml").apply { delete() }
    generateChangeLogAction(tempChangeLogFile)
    return manager.getChangeLogTag(tempChangeLogFile)
  }

  override fun completeIndicatorText(timerIdx: Int): String = LiquibaseResourceBundle.message("generation.time", timerIdx)
}
