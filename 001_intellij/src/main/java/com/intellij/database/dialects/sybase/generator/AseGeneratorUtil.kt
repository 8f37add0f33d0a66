package com.intellij.database.dialects.sybase.generator

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.model.basic.BasicSourceAware
import java.util.WeakHashMap

// the script as it was after the last statements written in master
private val afterInMaster = WeakHashMap<ScriptingContext, String>()

/** Writes what [f] writes in the master database (logins live there): `use master` first, unless the script is still there. */
fun ElementProducer<*>.inMaster(f: () -> Unit) {
  if (afterInMaster[context] != context.script) context.newCoding { +"use master" }
  f()
  afterInMaster[context] = context.script
}

/** `exec sp_rename 'old', 'new'`. */
fun AlterProducerBase<*>.spRename() = newCoding {
  +"exec sp_rename" + getSqlString(fqName()) - "," + getSqlString(toNameScr())
}

/** Whether the sources before and after are the same as the server keeps them (blanks aside), or one is missing. */
fun AlterProducerBase<*>.sybEqualOrMissing(): Boolean {
  val s1 = (element as? BasicSourceAware)?.sourceText?.text ?: return true
  val s2 = (to as? BasicSourceAware)?.sourceText?.text ?: return true
  val blanks = Regex("\\s+")
  return s1.trim().replace(blanks, " ") == s2.trim().replace(blanks, " ")
}
