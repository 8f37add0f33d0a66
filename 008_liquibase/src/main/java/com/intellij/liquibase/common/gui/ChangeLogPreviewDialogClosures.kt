/*
 * Holds the coroutine bodies and comparators used by the preview dialog. The init closure builds
 * the tree and the right panel on the EDT and ties tree selection to repaintRightPanel. One
 * repaint closure swaps the right panel's content, and the other runs a panel's init. The last two
 * pick out change nodes and order includes by path.
 */
package com.intellij.liquibase.common.gui

import com.intellij.openapi.application.EDT
import com.intellij.ui.components.JBLoadingPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JSplitPane

// Builds the tree and the details panel of the preview
internal class ChangeLogPreviewDialogInitMainPanelClosure(
  private val mainPanel: JBLoadingPanel,
  private val dialog: ChangeLogPreviewDialog,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.EDT) {
    mainPanel.startLoading()
    dialog.tree = dialog.createTree()
    dialog.rightPanel = JPanel(BorderLayout())
    dialog.tree.addTreeSelectionListener { dialog.repaintRightPanel() }
    // The tree pane starts 300 pixels wide.
    mainPanel.add(JSplitPane(JSplitPane.HORIZONTAL_SPLIT, JScrollPane(dialog.tree), dialog.rightPanel).apply { dividerLocation = 300 }, BorderLayout.CENTER)
    mainPanel.stopLoading()
    mainPanel.revalidate()
    // Row 0 is selected last, after the selection listener is attached, so the first node's
    // details appear at once.
    dialog.tree.setSelectionRow(0)
  }
}

internal class ChangeLogPreviewDialogRepaintRightPanelClosure1x1(
  private val form: InitLoadingPanel?,
  private val dialog: ChangeLogPreviewDialog,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    dialog.rightPanel.removeAll()
    // A null form leaves the right panel empty after removeAll.
    form?.let { dialog.rightPanel.add(it, BorderLayout.CENTER) }
    dialog.rightPanel.revalidate()
    dialog.rightPanel.repaint()
  }
}

internal class ChangeLogPreviewDialogRepaintRightPanelClosure1x2x1(
  private val form: InitLoadingPanel,
  private val dialog: ChangeLogPreviewDialog,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = form.init()
}

internal object ChangeLogPreviewDialogSaveSettingsInlinedFilterIsInstanceClosure : (Any?) -> Boolean {
  override fun invoke(userObject: Any?): Boolean = userObject is ChangeModel
}

internal class ChangeLogPreviewDialogWriteIncludeChangeLogsInlinedSortedByClosure : Comparator<IncludeInfo> {
  override fun compare(a: IncludeInfo, b: IncludeInfo): Int = compareValues(a.includePath, b.includePath)
}
