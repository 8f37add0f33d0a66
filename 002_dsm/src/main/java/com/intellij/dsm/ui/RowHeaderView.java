/*
 * Paints the row header and maps clicks to nodes. Each entry point first calls updateCache on the
 * table and then reads rows and rectangles from its cache. nodeAt resolves a point to a row or to
 * a group band. getPreferredSize sizes the view from its widest label, and paintComponent draws
 * bands, rows, icons, names and markers. A double click on a group toggles it; any other press
 * selects the node.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;
import com.intellij.ide.ui.UISettings;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * The row names left of the matrix: a band for each expanded group, a line for each row shown.
 * A click selects a row, a double click expands or collapses a group.
 */
final class RowHeaderView<N> extends JComponent {
  private final DsmTableImpl<N> myTable;

  RowHeaderView(DsmTableImpl<N> table) {
    myTable = table;
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        DsmTreeStructure.TreeNode<N> node = nodeAt(e.getX(), e.getY());
        if (node == null) return;
        if (e.getClickCount() == 2 && !node.isLeaf()) {
          if (myTable.isExpanded(node)) myTable.collapse(node);
          else myTable.expand(node);
          myTable.update(true);
        }
        else {
          // A press on a group band selects the whole group as a single row selection, and a
          // double click on a leaf also lands here.
          myTable.getSelectionModel().setSelection(new DsmSelection<>(DsmSelection.Type.ROW, Set.of(node), null));
        }
      }
    });
  }

  /**
   * Only leaves and collapsed nodes have row indices. Expanded groups exist only in
   * rowHeaderBounds.
   */
  private boolean isRow(DsmTreeStructure.TreeNode<N> node) {
    return myTable.myCache.rowIndices.containsKey(node);
  }

  DsmTreeStructure.TreeNode<N> nodeAt(int x, int y) {
    myTable.updateCache();
    DsmTreeStructure.TreeNode<N> row = myTable.row(y);
    // The row under y is chosen when x is at or right of its indent. A point left of the indent
    // lies on the band of some enclosing group.
    if (row != null && x >= myTable.myCache.rowHeaderBounds.get(row).x) return row;
    for (Map.Entry<DsmTreeStructure.TreeNode<N>, Rectangle> e : myTable.myCache.rowHeaderBounds.entrySet()) {
      Rectangle r = e.getValue();
      // A width of 0 excludes the root, whose rectangle spans the whole height.
      if (!isRow(e.getKey()) && r.width > 0 && r.contains(x, y)) return e.getKey();
    }
    return null;
  }

  @Override
  public Dimension getPreferredSize() {
    myTable.updateCache();
    FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : myTable.getFont());
    int width = 0;
    for (DsmTreeStructure.TreeNode<N> row : myTable.myCache.myRows) {
      Rectangle r = myTable.myCache.rowHeaderBounds.get(row);
      // The width covers the indent, two box widths of room, the label and 8 pixels of padding.
      // For example, x=20, box 16 and a 100-pixel label give 160.
      width = Math.max(width, r.x + myTable.myBoxSize * 2 + (fm == null ? 0 : fm.stringWidth(text(row))) + 8);
    }
    // The extra pixel keeps the bottom grid line of the last row inside the view.
    return new Dimension(width, myTable.myCache.myTableSize + 1);
  }

  private static String text(DsmTreeStructure.TreeNode<?> node) {
    return (node.isLeaf() ? "" : "+ ") + node.getShortName();
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    myTable.updateCache();
    Graphics2D g = (Graphics2D)graphics;
    UISettings.setupAntialiasing(g);
    FontMetrics fm = g.getFontMetrics();
    int box = myTable.myBoxSize;
    int width = getWidth();
    for (Map.Entry<DsmTreeStructure.TreeNode<N>, Rectangle> e : myTable.myCache.rowHeaderBounds.entrySet()) {
      DsmTreeStructure.TreeNode<N> node = e.getKey();
      Rectangle r = e.getValue();
      if (r.width == 0) continue; // the root
      if (!isRow(node)) {
        g.setPaint(DsmTableConstants.COLOR_PACKAGE_ROW);
        g.fillRect(r.x, r.y, box, r.height);
        g.setPaint(DsmTableConstants.COLOR_GRID_COLOR);
        g.drawRect(r.x, r.y, box, r.height);
        continue;
      }
      g.setPaint(myTable.getHeaderBg(node));
      // Each row fills from its indent to the right edge. The outline is one pixel narrower so
      // that its right side stays visible.
      g.fillRect(r.x, r.y, width - r.x, r.height);
      g.setPaint(DsmTableConstants.COLOR_GRID_COLOR);
      g.drawRect(r.x, r.y, width - r.x - 1, r.height);
      if (myTable.isSmall()) continue;
      int x = r.x + 2;
      Icon icon = myTable.myIconCache.getIcon(node);
      if (icon != null && icon.getIconHeight() <= box) {
        icon.paintIcon(this, g, x, r.y + (box - icon.getIconHeight()) / 2);
        x += icon.getIconWidth() + 2;
      }
      g.setPaint(myTable.getHeaderFg(node));
      // The baseline centres the text in the box. For example, box 16, ascent 12 and descent 4 put
      // it at r.y + 12.
      g.drawString(text(node), x, r.y + (box + fm.getAscent() - fm.getDescent()) / 2);
      RowAnnotation annotation = myTable.myRowAnnotations.get(node);
      if (annotation != null) {
        g.setPaint(annotation == RowAnnotation.CYCLE ? DsmTableConstants.COLOR_CYCLE
                   : annotation == RowAnnotation.DEPENDENCY ? DsmTableConstants.COLOR_FWD_DEP : DsmTableConstants.COLOR_BCK_DEP);
        // The marker is a half-box square at the right edge, a quarter box down from the top of
        // the row.
        g.fillRect(width - box / 2 - 2, r.y + box / 4, box / 2, box / 2);
      }
    }
  }
}
