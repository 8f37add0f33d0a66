/*
 * Remembers each node's icon after the first lookup, so later repaints skip the node. Nodes that
 * have no icon are asked again on every call.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

final class IconCache {
  private final Map<DsmTreeStructure.TreeNode<?>, Icon> myIcons = new HashMap<>();

  Icon getIcon(DsmTreeStructure.TreeNode<?> node) {
    Icon icon = myIcons.get(node);
    if (icon == null) {
      icon = node.getIcon();
      if (icon != null) myIcons.put(node, icon);
    }
    return icon;
  }
}
