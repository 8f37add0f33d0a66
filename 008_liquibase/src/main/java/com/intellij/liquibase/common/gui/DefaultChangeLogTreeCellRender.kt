/*
 * A tree cell renderer that adds nothing to Swing's default one.
 */
package com.intellij.liquibase.common.gui

import javax.swing.tree.DefaultTreeCellRenderer

class DefaultChangeLogTreeCellRender : DefaultTreeCellRenderer()
