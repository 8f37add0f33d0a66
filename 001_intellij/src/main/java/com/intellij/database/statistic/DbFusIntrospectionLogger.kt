package com.intellij.database.statistic

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasModel
import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.allObjects

object DbFusIntrospectionLogger {
  /** The size of a model: its schemas, those with objects loaded, and all its objects. */
  class ObjectCounts(val schemas: Int, val visibleSchemas: Int, val total: Int) {
    companion object {
      fun countObjects(dataSource: LocalDataSource, model: DasModel): ObjectCounts {
        val all = allObjects(model.getDasChildren(null)).toList()
        val schemas = all.filter { it.kind == ObjectKind.SCHEMA }
        return ObjectCounts(schemas.size, schemas.count { it.getDasChildren(null).iterator().hasNext() }, all.size)
      }
    }
  }
}
