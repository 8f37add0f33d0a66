/*
 * Builds a Snowflake create schema statement in one coding block. The header has an optional
 * or-replace part, the transient keyword when the schema is transient, if-not-exists and the
 * qualified name. The options follow, indented and on their own lines.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateSchema
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.snowflake.model.SFlakeSchema

class SFlakeCreateSchema(context: ScriptingContext, element: SFlakeSchema) : CreateSchema<SFlakeSchema>(context, element) {
    override fun produceCreate() {
        newCoding {
            +"create" + orReplace() + (if (element.isTransientSc) "transient" else null) + "schema" + ifNotExists(true) +
                SFlakeCreateSchemaNameText(fqName(), this)

            indenting {
                withNewLines(true) {
                    if (element.isManagedAccess) +"with managed access"
                    // A negative retention time writes no option, while zero is still written as
                    // data_retention_time_in_days = 0.
                    if (element.retentionTime >= 0) +("data_retention_time_in_days = ${element.retentionTime}")
                    // A null comment writes no clause.
                    element.comment?.let { +("comment = ${getSqlString(it)}") }
                }
            }
        }
    }

    // The comment is part of the create statement
    override fun produceComment(exists: Boolean, comment: String?) {}
}
