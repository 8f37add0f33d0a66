/*
 * Generates ASE scripts that alter a database, where comments cannot be changed and a rename is
 * written as a sequence of statements.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterDatabase
import com.intellij.database.dialects.sybase.model.AseDatabase
import com.intellij.database.model.ElementAlteration
import com.intellij.database.script.generator.ScriptingCapabilities

class AseAlterDatabase(context: ScriptingContext, elements: ElementAlteration<out AseDatabase>) : AlterDatabase<AseDatabase>(context, elements) {

  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  /**
   * Runs from master and sets the single option on the old name, then switches into that database
   * and renames it with sp_renamedb. Afterwards it returns to master, clears the option on the new
   * name and switches to it, one statement per line.
   */
  override fun produceRename() {
    newCoding {
      withNewLines {
        +"use master"
        +"exec sp_dboption" + name(fromNameScr()) - ", single, true"
        +"use " + name(fromNameScr()) + ""
        +"exec sp_renamedb" + name(fromNameScr()) - "," + name(toNameScr())
        +"use master"
        +"exec sp_dboption" + name(toNameScr()) - ", single, false"
        +"use" + name(toNameScr())
      }
    }
  }
}
