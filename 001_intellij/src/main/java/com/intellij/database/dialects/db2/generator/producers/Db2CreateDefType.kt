/*
 * Builds the DB2 CREATE TYPE script for a user-defined type element, choosing the statement shape
 * by the element's sub-kind. produceCreate sends each sub-kind to one private generator, and each
 * generator writes a single statement inside newCoding from fqName and the script() text of the
 * element's data types. An unrecognized sub-kind writes a statement that ends in an error marker
 * instead of a definition. Comments are supported except on module-level types, and produceComment
 * writes them as a comment statement on a type.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.db2.model.Db2DefType
import com.intellij.database.dialects.db2.model.Db2LikeDefType
import com.intellij.database.dialects.db2.model.Db2ModuleDefType
import com.intellij.database.dialects.db2.model.properties.Db2DataTypeSubKind
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.database.types.typeName
import com.intellij.openapi.util.text.StringUtil

class Db2CreateDefType(context: ScriptingContext, element: Db2LikeDefType) : CreateProducerBase<Db2LikeDefType>(context, element) {

  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> {
    // Only module-scoped types report comments as unsupported; every other element supports them.
    return if (element is Db2ModuleDefType) UNSUPPORTED else SUPPORTED
  }

  override fun produceCreate() {
    when (element.subKind_2) {
      Db2DataTypeSubKind.DISTINCT -> generateDistinctType()
      Db2DataTypeSubKind.CURSOR -> generateCursorType()
      Db2DataTypeSubKind.ARRAY, Db2DataTypeSubKind.ASSOCIATIVE_ARRAY -> generateArrayType()
      Db2DataTypeSubKind.ROW -> generateRowType()
      Db2DataTypeSubKind.STRUCTURED -> generateStructuredType()
      else -> newCoding {
        +createStatementPrefix + "type" + fqName() + "as" + { error("no definition available") }
      }
    }
  }

  private fun generateDistinctType() {
    newCoding {
      val sourceType = element.sourceType
      val typeName = StringUtil.toLowerCase(sourceType.typeName)
      // The source type name is lowercased before the test, so any spelling of BLOB, CLOB or
      // DBCLOB drops the comparisons clause: a distinct type over INTEGER ends with "with
      // comparisons", while one over CLOB does not.
      val withComparisons = typeName != "blob" && typeName != "clob" && typeName != "dbclob"
      +createStatementPrefix + "type" + fqName() + "as" + sourceType.script()
      if (withComparisons) +"with comparisons"
    }
  }

  private fun generateCursorType() {
    newCoding {
      +createStatementPrefix + "type" + fqName() + "as" + element.sourceType.script() + "cursor"
    }
  }

  private fun generateArrayType() {
    newCoding {
      // For ARRAY the brackets hold the numeric length, so a length of 100 gives "array[100]";
      // associative arrays put the index type's script there instead, and any other sub-kind
      // returns without writing anything.
      val indexSpec = when (element.subKind_2) {
        Db2DataTypeSubKind.ARRAY -> element.arrayLength.toString()
        Db2DataTypeSubKind.ASSOCIATIVE_ARRAY -> element.arrayIndexType.script()
        else -> return@newCoding
      }
      +createStatementPrefix + "type" + fqName() + "as" + element.sourceType.script() + "array[" - indexSpec - "]"
    }
  }

  private fun generateRowType() {
    // Each attribute becomes its quoted name followed by its type script, and the pairs are joined
    // inside the parentheses.
    newCoding {
      +createStatementPrefix + "type" + fqName() + "as row (" - element.attributes.joined {
        +quote(it) + it.dasType.script()
      } - ")"
    }
  }

  private fun generateStructuredType() {
    val defType = element
    // The UNDER clause is written only when a super type name exists, and it is prefixed with
    // "schema." when a super schema is set.
    newCoding {
      +"create type" + fqName()
      +defType.superObjectName?.let { superTypeName ->
        "under " + (defType.superSchemaName?.let { "$it." } ?: "") + superTypeName
      }
      +"as (" - defType.attributes.joined {
        +quote(it) + it.dasType.script()
      } - ")"
      // Each option goes on its own indented line; "mode db2sql" is always written, while the
      // other clauses appear only for non-instantiable types, non-final types, or types with
      // function access.
      indenting {
        if (!defType.isInstantiable) {
          newLine()
          +"not instantiable"
        }
        if (!defType.isFinal) {
          newLine()
          +"not final"
        }
        newLine()
        +"mode db2sql"
        if (defType.isWithFunctionAccess) {
          newLine()
          +"with function access"
        }
        // The check ignores case, so the default reference type in any spelling skips the REF
        // USING line.
        val sourceTypeText = defType.sourceType.script()
        // the default reference type needs no explicit clause
        if (!StringUtil.equalsIgnoreCase(sourceTypeText, "varchar(16) for bit data")) {
          newLine()
          +("ref using $sourceTypeText")
        }
        // Only Db2DefType elements carry methods; those not marked auto-created are passed to the
        // closure with a comma separator inside a block.
        if (defType is Db2DefType) {
          startBlock {
            +Db2CreateDefTypeGenerateStructuredTypeLambdaLambdaInlinedJoinedClosure20x19x1(
              defType.methods.filter { !it.isAutoCreated }, this, ",", this, this@Db2CreateDefType)
          }
        }
      }
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    // The exists flag is not used, so the statement is produced the same way whether or not the
    // type already exists.
    commentStatement("type", comment)
  }
}
