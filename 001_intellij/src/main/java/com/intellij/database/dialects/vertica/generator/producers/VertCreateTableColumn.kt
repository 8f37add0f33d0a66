/*
 * Emits a Vertica table column, replacing the usual specification with an identity clause when the
 * column references a sequence, and prepares that sequence under the column's operation.
 */
package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.dialects.vertica.model.VertSequence
import com.intellij.database.dialects.vertica.model.VertTableColumn
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.util.text.nullize
import java.math.BigInteger

class VertCreateTableColumn(context: ScriptingContext, element: VertTableColumn) : CreateLikeColumn<VertTableColumn>(context, element) {

  /**
   * Any prepared element for the linked sequence is flagged provided.
   */
  override fun register(generator: BaseCreateGenerator, root: Operation): Operation {
    return super.register(generator, root)
      .also { operation ->
        element.sequence?.let { generator.prepareElement(it, operation, true)?.provided = true }
      }
  }

  override fun makeColumnSpecification(): String? {
    if (element.sequenceRef == null) return super.makeColumnSpecification()
    // If the sequence cannot be read, the params come back null and the column gets a bare
    // identity.
    return getIdentityParams(element.sequence)?.let { "identity($it)" } ?: "identity"
  }

  private fun getIdentityParams(sequence: VertSequence?): String? {
    // Start and increment are written when start is set and not 1, or when increment is not 1; a
    // null start prints as 1, so increment 5 alone gives "1, 5".
    val siDef = sequence?.sequenceIdentity?.takeIf { it.min != null && it.min != BigInteger.ONE || it.increment != BigInteger.ONE }
      ?.let { "${it.min ?: BigInteger.ONE}, ${it.increment}" }
    // A cache size other than 250000 is appended, so start 10, increment 1 and cache 1000 give
    // identity(10, 1, 1000).
    val csDef = sequence?.cacheSize.takeIf { it != 250000L }?.toString()
    return sequenceOf(siDef, csDef).filterNotNull().joinToString(", ").nullize()
  }

  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
}
