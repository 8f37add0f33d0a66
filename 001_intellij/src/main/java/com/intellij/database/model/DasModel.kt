package com.intellij.database.model

import com.intellij.database.Dbms
import com.intellij.util.containers.JBIterable

/** The model of a data source: the root (kind ROOT) of its databases and schemas, all of one database kind. */
class DasModel(val dbms: Dbms) : DasObject {
  val children = mutableListOf<DasObject>()

  override fun getName() = ""
  override fun getKind() = ObjectKind.ROOT
  override fun getDasParent(): DasObject? = null
  override fun getDasChildren(kind: ObjectKind?): JBIterable<DasObject> = JBIterable.from(children.filter { kind == null || it.kind == kind })
}
