/*
 * Builds a Swing tree over the explorer structure, hides its root, and selects or collapses nodes
 * through paths derived from each node's parent links. The expanded nodes are saved as
 * slash-joined display-name paths and restored by walking children by name, so loadState must run
 * once the structure can list children.
 */
package com.intellij.database.view

import com.intellij.database.model.DasDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.view.structure.DvContext
import com.intellij.database.view.structure.DvTreeStructure
import com.intellij.database.view.structure.DvViewOptions
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.util.containers.JBIterable
import org.jdom.Element
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTree
import javax.swing.tree.TreePath

/** The Database Explorer's tree of data sources and their objects; its state is the paths of its expanded nodes. */
class DatabaseViewPanel(private val project: Project, val viewOptions: DvViewOptions) : Disposable {
  /**
   * Shared by the tree model and pathOf, so the paths built here match the model's nodes.
   */
  private val treeStructure = DvTreeStructure(DvContext(project))
  private val structure = DatabaseStructure(treeStructure)
  /**
   * The root is hidden but handles are shown, so data sources appear as top-level rows that can be
   * expanded.
   */
  private val tree = JTree(structure).apply { isRootVisible = false; showsRootHandles = true }
  private val component = JScrollPane(tree)

  fun getTree(): JTree = tree

  fun getComponent(): JComponent = component

  fun getCopyPasteProvider(): DatabaseCopyPasteProvider = DatabaseCopyPasteProvider(this)

  /**
   * No selection gives an empty iterable; every selected row is cast to BasicNode.
   */
  fun getSelectedNodes(): JBIterable<BasicNode> = JBIterable.from(tree.selectionPaths.orEmpty().map { it.lastPathComponent as BasicNode })

  fun getSelectedElements(): JBIterable<BasicElement> = getSelectedNodes().filter(BasicElement::class.java)

  fun setupToolWindow(toolWindow: ToolWindowEx) {
  }

  fun refreshView() = structure.refreshAll()

  /**
   * The path runs from the root down through parent links; a node of another kind gives a
   * one-element path.
   */
  private fun pathOf(node: BasicNode) = TreePath(treeStructure.getPath(node))

  fun selectNode(node: BasicNode?): Promise<Void?> = selectNodes(listOfNotNull(node), false, false)

  fun selectNodes(nodes: Collection<BasicNode>) {
    selectNodes(nodes, false, false)
  }

  fun selectNodes(nodes: Collection<BasicNode>, requestFocus: Boolean, forceShowToolWindow: Boolean): Promise<Void?> {
    // Replaces the whole selection; an empty collection clears it.
    tree.selectionPaths = nodes.map(::pathOf).toTypedArray()
    if (requestFocus) tree.requestFocusInWindow()
    return Promises.resolvedPromise(null)
  }

  fun collapseNodes(nodes: Collection<BasicNode>) = nodes.forEach { tree.collapsePath(pathOf(it)) }

  fun unwrap(elements: Collection<*>): List<BasicNode> =
    elements.mapNotNull { project.getService(DatabaseNodeWrappingService::class.java).unwrap(it) }

  fun showSchemaManagerGotIt(dataSource: DasDataSource?) {
  }

  fun getState(): Element {
    val state = Element("state")
    val root = TreePath(structure.root)
    // The root's own path is skipped, and each other expanded path becomes names below the root
    // joined by "/", such as "db1/public/users", sorted so the saved order is stable.
    tree.getExpandedDescendants(root)?.toList().orEmpty().filter { it.pathCount > 1 }
      .map { p -> (1 until p.pathCount).joinToString("/") { (p.getPathComponent(it) as BasicNode).displayName } }
      .sorted().forEach { state.addContent(Element("expand").setAttribute("path", it)) }
    return state
  }

  fun loadState(state: Element) {
    for (expand in state.getChildren("expand").filterIsInstance<Element>()) {
      var path: TreePath? = TreePath(structure.root)
      for (name in expand.getAttributeValue("path").orEmpty().split('/')) {
        // Each name picks the first child with that display name; once a step finds no match, the
        // path stays null for the remaining names.
        path = path?.let { p -> structure.getChildren(p.lastPathComponent).firstOrNull { it.displayName == name }?.let { p.pathByAddingChild(it) } }
      }
      path?.let { tree.expandPath(it) } // a path to a node no longer there is skipped
    }
  }

  override fun dispose() {
  }
}
