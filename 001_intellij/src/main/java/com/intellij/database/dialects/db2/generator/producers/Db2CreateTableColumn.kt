/*
 * Builds the DB2 column definition by adding a generated clause, implicit hiding and inline length
 * to the inherited specification. When the column has a sequence, register prepares that sequence
 * under the column's operation and marks it provided. The identity parameters inside generated as
 * identity come from a Db2CreateSequence producer. Any column created outside a table body is
 * followed by a reorg.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.db2.model.Db2TableColumn
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.properties.ColumnKind
import com.intellij.database.script.generator.ScriptLocus
import com.intellij.database.script.generator.ScriptingCapabilities

internal class Db2CreateTableColumn(context: ScriptingContext, element: Db2TableColumn)
  : CreateLikeColumn<Db2TableColumn>(context, element) {

  override fun register(generator: BaseCreateGenerator, root: Operation): Operation {
    val operation = super.register(generator, root)
    // The sequence is prepared under this column's operation. If prepareElement returns null, the
    // safe call skips the flag.
    element.sequence?.let { generator.prepareElement(it, operation, true)?.isProvided = true }
    return operation
  }

  override fun canCreateWith(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> {
    return when (prop) {
      // Sequence identity is reported as SUPPORTED, since it is written inline in the column
      // definition.
      BasicModTableColumn.SEQUENCE_IDENTITY -> SUPPORTED
      else -> super.canCreateWith(prop)
    }
  }

  override fun produceCreate() {
    super.produceCreate()
    // A column created inside a table definition gets no reorg. Only standalone column creation
    // calls produceReorg after the base statement.
    if (context.locus != ScriptLocus.IN_TABLE) {
      produceReorg()
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) = commentStatement("column", comment)

  /**
   * Both specification paths return the normal specification, so the generated and hidden suffixes
   * apply to each of them.
   */
  override fun makeColumnSpecification(): String? = makeNormalColumnSpecification()

  override fun makeNormalColumnSpecification(): String? {
    var spec = super.makeNormalColumnSpecification()
    val generatedTail = generatedTail
    if (generatedTail != null) {
      // A base spec ID INTEGER with tail always as identity becomes ID INTEGER generated always as
      // identity.
      spec += " generated $generatedTail"
    }
    if (element.isHidden) {
      spec += " implicitly hidden"
    }
    return spec
  }

  override fun generalColumnSpecification(): String {
    var spec = super.generalColumnSpecification()
    // An inline length of zero or less adds nothing.
    if (element.inlineLength > 0) {
      spec += " inline length ${element.inlineLength}"
    }
    return spec
  }

  /**
   * The text after generated, or null when the column is a NORMAL column that is not
   * auto-increment.
   */
  private val generatedTail: String?
    get() = when {
      element.columnKind == ColumnKind.NORMAL && !element.isAutoInc -> null
      // Without a sequence reference, the default expression becomes an expression column, so a+b
      // gives as (a+b). With no default expression the result is null and no generated clause is
      // written.
      element.sequenceRef == null -> element.defaultExpression?.let { "as ($it)" }
      else -> buildList {
        // Parameters are appended straight into the list being built. With no sequence the list
        // stays empty.
        element.sequence?.let { Db2CreateSequence(context, it).gatherSequenceIdentityParameters(it, false, this) }
      }.let { params ->
        val genKind = when (element.columnKind) {
          // GENERATED_STORED maps to by default. Every other kind, including an auto-increment
          // NORMAL column, maps to always.
          ColumnKind.GENERATED_STORED -> "by default"
          else -> "always"
        }
        when {
          // Empty parameters give always as identity. Otherwise they are space-joined in
          // parentheses, so parameters P and Q give by default as identity(P Q).
          params.isEmpty() -> "$genKind as identity"
          else -> params.joinToString(separator = " ", prefix = "$genKind as identity(", postfix = ")")
        }
      }
    }
}
