package com.intellij.database.view.structure

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.RawDataSource
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.view.DataSourceNode
import com.intellij.util.containers.JBIterable

/** The Database Explorer tree: the project's data sources, under each the objects of its model. */
class DvTreeStructure(private val context: DvContext) {
  private val root = DvRootNode()

  fun getContext(): DvContext = context

  fun getRootNode(): BasicNode = root

  fun isAlwaysLeaf(node: BasicNode): Boolean = node is DvModelNode && node.obj.kind in LEAF_KINDS

  fun childrenOf(node: BasicNode): JBIterable<out BasicNode> = when (node) {
    is DvRootNode -> DataSourceStorage.getProjectStorage(context.project).dataSourcesImpl.map { DataSourceNode(it) }
    is DataSourceNode -> JBIterable.from(node.dataSource.model?.getDasChildren(null)).map { DvModelNode(it, node) }
    is DvModelNode -> JBIterable.from(node.obj.getDasChildren(null)).map { DvModelNode(it, node) }
    else -> JBIterable.empty()
  }

  /** The nodes from the root down to the node. */
  fun getPath(node: BasicNode): Array<Any> =
    generateSequence(node) { (it as? DvModelNode)?.parent ?: if (it is DataSourceNode) root else null }.toList().reversed().toTypedArray()

  /** The data source's model changed; children are read anew from the model, so nothing is kept to drop. */
  fun dataSourceChanged(dataSource: RawDataSource) {
  }

  private class DvRootNode : BasicNode {
    override fun getDisplayName() = "Database"
    override fun toString() = displayName
  }

  companion object {
    private val LEAF_KINDS = setOf(ObjectKind.COLUMN, ObjectKind.INDEX, ObjectKind.KEY, ObjectKind.FOREIGN_KEY, ObjectKind.CHECK,
                                   ObjectKind.TRIGGER, ObjectKind.ARGUMENT, ObjectKind.SEQUENCE)
  }
}

/** The node of a model object, under its parent node. */
data class DvModelNode(val obj: DasObject, val parent: BasicNode) : BasicNode {
  override fun getDisplayName(): String = obj.name
  override fun toString() = displayName
}
