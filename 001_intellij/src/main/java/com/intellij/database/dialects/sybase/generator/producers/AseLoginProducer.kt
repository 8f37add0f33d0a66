/*
 * Generates SQL for creating, altering and dropping ASE logins. Create and drop always run their
 * statement inside data.inMaster. Alter enters inMaster only when some set flag's property can be
 * altered for the task's version; otherwise it calls the base alter directly. The base alter
 * dispatches each changed property through produceFlag to a private method that builds one "alter
 * login ... modify" statement with newCoding.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.AlterCapableProducerBase
import com.intellij.database.dialects.base.generator.producers.AlterData
import com.intellij.database.dialects.base.generator.producers.BasicElementProducerBase
import com.intellij.database.dialects.base.generator.producers.CreateCapableProducerBase
import com.intellij.database.dialects.base.generator.producers.CreateData
import com.intellij.database.dialects.base.generator.producers.DropCapableProducerBase
import com.intellij.database.dialects.base.generator.producers.DropData
import com.intellij.database.dialects.base.generator.producers.FlagValue
import com.intellij.database.dialects.base.generator.producers.fqName
import com.intellij.database.dialects.base.generator.producers.fqToName
import com.intellij.database.dialects.base.generator.producers.name
import com.intellij.database.dialects.base.generator.producers.newCoding
import com.intellij.database.dialects.sybase.generator.inMaster
import com.intellij.database.dialects.sybase.model.AseLogin
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaProperty

class AseLoginProducer : BasicElementProducerBase<AseLogin>(), CreateCapableProducerBase<AseLogin>, DropCapableProducerBase<AseLogin>, AlterCapableProducerBase<AseLogin> {

  /**
   * Renaming and comment changes are reported as UNSUPPORTED; every other property falls back to
   * the base rules.
   */
  override fun canAlter(data: AlterData<AseLogin>, prop: BasicMetaId) = when (prop) {
    BasicModNamedElement.NAME -> UNSUPPORTED
    BasicModNamedElement.COMMENT -> UNSUPPORTED
    else -> super.canAlter(data, prop)
  }

  /**
   * Comments cannot be set at creation either, while other properties keep the base behaviour.
   */
  override fun canCreateWith(data: CreateData<AseLogin>, prop: BasicMetaId) = when (prop) {
    BasicModNamedElement.COMMENT -> UNSUPPORTED
    else -> super.canCreateWith(data, prop)
  }

  /**
   * LANGUAGE goes through the not-null check and PASSWORD through the password-specific check;
   * other properties use the base flag logic.
   */
  override fun checkAlterPropertyFlag(data: AlterData<AseLogin>, prop: BasicMetaProperty<AseLogin, *>): FlagValue? = when (prop.id) {
    AseLogin.LANGUAGE -> checkAlterNotNullFlag(data, prop)
    AseLogin.PASSWORD -> checkAlterPasswordFlag(data, prop.asId(AseLogin.PASSWORD))
    else -> super.checkAlterPropertyFlag(data, prop)
  }

  override fun produceAlter(data: AlterData<AseLogin>) {
    // Example: if only FULL_NAME's flag is set and canAlter allows it for data.task.version,
    // canAlterAny is true and the base alter runs wrapped in inMaster; if no set flag is
    // alterable, it runs without the wrapper.
    val canAlterAny = data.flags.all().any { it.v && canAlter(data, it.id).get(data.task.version) }
    if (canAlterAny) {
      data.inMaster {
        super.produceAlter(data)
      }
    }
    else {
      super.produceAlter(data)
    }
  }

  /**
   * Each of the four listed properties gets its own statement; any other id goes to the base
   * producer along with the ids already produced.
   */
  override fun produceFlag(data: AlterData<AseLogin>, id: BasicMetaId, produced: Set<BasicMetaId>) = when (id) {
    AseLogin.DEFAULT_DATABASE_REF -> produceAlterDefaultDatabase(data)
    AseLogin.LANGUAGE -> produceAlterLanguage(data)
    AseLogin.FULL_NAME -> produceAlterFullName(data)
    AseLogin.PASSWORD -> produceAlterPassword(data)
    else -> super.produceFlag(data, id, produced)
  }

  private fun produceAlterDefaultDatabase(data: AlterData<AseLogin>) = data.newCoding {
    +"alter login" + fqToName(data) + "modify default database"

    val ref = data.to.defaultDatabaseRefInfo
    // With no target reference, "master" is written as the default database, passed through quote
    // with false.
    if (null == ref) this + quote("master", false)
    else this + name(data, ref)
  }

  private fun produceAlterLanguage(data: AlterData<AseLogin>) = data.newCoding {
    +"alter login" + fqToName(data) + "modify default language" + quote(data.to.language_2, false)
  }

  /**
   * A null fullName emits the bare keyword null instead of a quoted string.
   */
  private fun produceAlterFullName(data: AlterData<AseLogin>) = data.newCoding {
    +"alter login" + fqToName(data) + "modify fullname" + (data.to.fullName?.getSqlString() ?: "null")
  }

  private fun produceAlterPassword(data: AlterData<AseLogin>) = data.newCoding {
    // The with password clause carries the literal 'hidden' in place of the current password, and
    // the new one follows modify password.
    val statement = +"alter login" + fqToName(data) + "with password" + "'hidden'" + "modify password"
    val password = data.to.password?.toString(false)?.getSqlString()
    statement + {
      // When no password is known, "???" is emitted with "no password" as its third argument, so
      // the statement is still produced.
      if (password != null) appendSimple(password) else appendSimple("???", null, "no password")
    }
  }

  override fun produceCreate(data: CreateData<AseLogin>) {
    data.inMaster {
      data.newCoding {
        val statement = +"create login" + fqName(data) + "with password"
        val password = data.element.password?.toString(false)?.getSqlString()
        statement + {
          if (password != null) appendSimple(password) else appendSimple("???", null, "no password")
        }

        // optional clauses, each on its own line; the default database is omitted when it is "master"
        indenting {
          withNewLines(true) {
            data.element.fullName?.let {
              +"fullname" + it.getSqlString()
            }
            // A default database named "master" is skipped here, which matches the alter path
            // writing "master" when the reference is null.
            val defaultDb = data.element.defaultDatabaseRefInfo?.takeIf { it.name != "master" }
            defaultDb?.let { +"default database" + name(data, it) }
            // The language is quoted with false, the same way the alter statement quotes it.
            data.element.language_2?.let { +"default language" + quote(it, false) }
          }
        }
      }
    }
  }

  /**
   * The drop statement needs only the qualified login name and, like create, is wrapped in
   * inMaster.
   */
  override fun produceDrop(data: DropData<AseLogin>) {
    data.inMaster {
      data.newCoding {
        +"drop login" + fqName(data)
      }
    }
  }
}
