/*
 * Emits a Redshift create external schema statement and its comment for an RsExternalSchema
 * element. produceCreate writes the header and then a line-per-clause body: from, an optional hive
 * metastore marker, the database, indented region or uri lines, and iam_role. A missing database
 * name or IAM role is passed to orError with a message instead of being silently dropped.
 */
package com.intellij.database.dialects.redshift.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseOwnerAwareProducer
import com.intellij.database.dialects.redshift.model.RsExternalSchema

class RsCreateExternalSchema(context: ScriptingContext, element: RsExternalSchema) : CreateProducerBase<RsExternalSchema>(context, element),
                                                                                     PgBaseOwnerAwareProducer {
  override val objectType: String
    get() = "schema"

  override fun produceCreate() {
    newCoding {
      +"create external schema" + nameScr()
      withNewLines(true) {
        +"from"
        // schema kind 2 is a hive metastore source
        if (element.schemaKind == 2) this + "hive metastore"
        +"database" + orError(element.databaseName?.getSqlString(), "no database")
        indenting {
          // Region and uri are written independently, each only when it is non-null.
          element.region?.let { +"region" + it.getSqlString() }
          element.uri?.let {
            +"uri" + it.getSqlString()
            // Port shares the uri line and is written only when a uri exists, so a port without a
            // uri is ignored.
            element.port?.let { p -> this + "port" + p }
          }
        }
        +"iam_role" + orError(element.iamRole?.getSqlString(), "no iam role")
      }
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    // The exists flag is ignored, so the same comment statement is produced for new and existing
    // schemas.
    commentStatement(objectType, comment)
  }
}
