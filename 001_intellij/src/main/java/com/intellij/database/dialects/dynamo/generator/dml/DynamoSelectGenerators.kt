/*
 * DynamoDB select and query-columns generators. Both add nothing to the base generators and take
 * the same task, dbms and helper.
 */
package com.intellij.database.dialects.dynamo.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.dialects.base.generator.dml.BaseQueryColumnsGenerator
import com.intellij.database.dialects.base.generator.dml.BaseSelectGenerator
import com.intellij.database.script.generator.dml.QueryColumnsTask
import com.intellij.database.script.generator.dml.SelectTask

/**
 * All select behaviour comes from BaseSelectGenerator.
 */
internal class DynamoSelectGenerator(task: SelectTask, dbms: Dbms, helper: BaseDmlHelper) : BaseSelectGenerator(task, dbms, helper)

/**
 * All column-query behaviour comes from BaseQueryColumnsGenerator.
 */
internal class DynamoQueryColumnsGenerator(task: QueryColumnsTask, dbms: Dbms, helper: BaseDmlHelper) : BaseQueryColumnsGenerator(task, dbms, helper)
