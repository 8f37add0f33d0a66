/*
 * Draws a square dependency matrix for a tree of nodes as a scrollable Swing component, with a row
 * header that shares its layout. Rows are the visible nodes: leaves plus collapsed nodes, placed
 * in tree order with expanded nodes flattened into their children. The model graph is folded onto
 * these rows, and each off-diagonal cell shows the summed edge weight from its column node to its
 * row node. Expanding, collapsing, zooming or a tree change marks the graph or cache stale, and
 * updateCache rebuilds the Cache and the folded graph lazily before the next paint, mouse event or
 * query. The selection model, the visitors that draw bands and cycles, and the mouse handler all
 * read this shared Cache and graph.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmModel;
import com.intellij.dsm.model.DsmModelUtil;
import com.intellij.dsm.model.DsmTreeStructure;
import com.intellij.dsm.model.classes.DsmPsiNode;
import com.intellij.dsm.settings.DsmViewSettings;
import com.intellij.ide.ui.UISettings;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.UiDataProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.SmartList;
import com.intellij.util.ui.ScrollUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.gga.graph.Morph;
import org.gga.graph.maps.DataGraph;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DsmTableImpl<N> extends JComponent implements DsmTable<N>, Scrollable, UiDataProvider {
  private final DsmModel<N> myModel;
  /**
   * Model graph with every vertex replaced by its visible row; parallel edges that merge are
   * summed. Rebuilt by rebuildGraph whenever myGraphUpdateNeeded is set.
   */
  DataGraph<DsmTreeStructure.TreeNode<N>, Integer> myGraph;
  /**
   * Side length of one cell in pixels; zoom changes it and it drives the font size, hit testing
   * and the whole layout.
   */
  int myBoxSize = JBUIScale.scale(18);
  private final DsmViewSettings mySettings;
  /**
   * Nodes whose children are shown as separate rows; any node not in this set is drawn as a single
   * collapsed row.
   */
  private final Set<DsmTreeStructure.TreeNode<N>> myExpandedNodes = new HashSet<>();
  Cache<N> myCache;
  /**
   * -2 means a count is needed, -1 means a background count is running, and any other value is the
   * result. It is volatile because a pooled thread writes it.
   */
  private volatile int myCycleCount = -2;

  /**
   * Set by expand, collapse and tree changes; updateCache clears it by building a fresh Cache and
   * folded graph.
   */
  private boolean myGraphUpdateNeeded = true;
  final Map<DsmTreeStructure.TreeNode<N>, RowAnnotation> myRowAnnotations = new HashMap<>();
  final IconCache myIconCache = new IconCache();

  final DsmSelectionModelImpl<N> mySelectionModel = new DsmSelectionModelImpl<>(this);

  private final TableMouseHandler<N> myMouseHandler = new TableMouseHandler<>(this);
  private final RowHeaderView<N> myRowHeaderView = new RowHeaderView<>(this);

  DsmTableImpl(DsmModel<N> model, DsmViewSettings settings) {
    myModel = model;
    mySettings = settings;
    setToolTipText("");
    expand(myModel.getTreeStructure().getRootNode());

    myModel.getTreeStructure().addTreeStructureListener(new DsmTreeStructure.TreeStructureListener() {
      public void beforeTreeStructureChanged() {
      }

      // Old expansion state and selection may refer to nodes of the old tree, so they are dropped
      // before the root is expanded again and the cycle count is marked as needed.
      public void afterTreeStructureChanged() {
        myExpandedNodes.clear();
        getSelectionModel().clear();
        myGraphUpdateNeeded = true;
        expand(myModel.getTreeStructure().getRootNode());
        myCycleCount = -2;
        update(true);
      }
    });
    getSelectionModel().addSelectionModelListener(new DsmSelectionModel.DsmSelectionModelListener() {
      @Override
      public void selectionChanged() {
        // Annotations depend on the current selection, so they are cleared and recomputed before
        // the repaint.
        myRowAnnotations.clear();
        updateRowAnnotations();
        update();
      }
    });

    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    setFocusable(true);
    DsmTableSpeedSearch.installOn(this);
  }

  @Override
  public void scrollRowToVisible(DsmTreeStructure.TreeNode<N> row) {
    // The row header bounds come from the cache, so it must be current before the lookup.
    updateCache();
    scrollRectToVisible(myCache.rowHeaderBounds.get(row));
  }

  @Override
  public void scrollCellToVisible(DsmTreeStructure.TreeNode<N> row, DsmTreeStructure.TreeNode<N> col) {
    // Deferred so that pending expansion or layout changes are done before the cell rectangle is
    // computed. The rectangle is null if either node is not a visible row.
    SwingUtilities.invokeLater(() -> {
      Rectangle r = getCellRectangle(row, col);
      assert r != null;
      ScrollUtil.center(this, r);
    });
  }

  @Override
  public int getRowIndex(DsmTreeStructure.TreeNode<N> row) {
    updateCache();
    return myCache.rowIndices.getInt(row);
  }

  @Override
  public DsmTreeStructure.TreeNode<N> getRowByIndex(int index) {
    updateCache();
    List<DsmTreeStructure.TreeNode<N>> rows = myCache.myRows;
    // Out-of-range indices return null instead of throwing.
    if (index < 0 || index >= rows.size()) return null;
    return rows.get(index);
  }

  @Override
  public Dimension getPreferredSize() {
    updateCache();
    // One extra pixel so the right and bottom border lines drawn at modelSize * myBoxSize fall
    // inside the component.
    return new Dimension(myCache.myTableSize + 1, myCache.myTableSize + 1);
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    updateCache();
    Graphics2D g = (Graphics2D)graphics;
    paint(g, g.getClipBounds());
  }

  private void paint(Graphics2D g, Rectangle clipBounds) {
    int modelSize = myCache.myRows.size();
    int boxWidth = modelSize * myBoxSize;
    int boxHeight = modelSize * myBoxSize;
    // Converts the clip to cell indices with one extra cell on each side, clamped to the matrix.
    // For example, with a box size of 18 and a clip at x 40 with width 100, columns 1 to 7 are
    // painted (maxX is 8, exclusive).
    int minX = Math.max(0, clipBounds.x / myBoxSize - 1);
    int maxX = Math.min(modelSize, (clipBounds.x + clipBounds.width) / myBoxSize + 1);
    int minY = Math.max(0, clipBounds.y / myBoxSize - 1);
    int maxY = Math.min(modelSize, (clipBounds.y + clipBounds.height) / myBoxSize + 1);
    // The selection highlight is painted first so that dependency cells, grid lines and bands draw
    // on top of it.
    getSelectionModel().acceptSelection(new PaintSelection0Visitor<>(this, g));

    paintDeps(g, minX, maxX, minY, maxY);
    g.setPaint(DsmTableConstants.COLOR_GRID_COLOR);
    g.drawLine(0, 0, boxWidth, 0);
    g.drawLine(0, boxHeight, boxWidth, boxHeight);
    g.drawLine(boxWidth, 0, boxWidth, boxHeight);

    // Grid lines and bands are skipped below a box size of 8 because cells are then filled solid.
    if (!isSmall()) {
      paintGrid(g, minX, maxX, minY, maxY);
      acceptNodes(new BandPainter(this, g));
    }
    // Cycle outlines are drawn last, with the root included so that it can span the full matrix
    // height.
    if (mySettings.isGroupCycles()) {
      acceptNodes(new PaintCyclesVisitor(this, g), true);
    }
  }

  @Override
  public int getCycleCount() {
    return myCycleCount;
  }

  @Override
  public boolean isDisplayCycles() {
    return mySettings.isGroupCycles();
  }

  @Override
  public void setDisplayCycles(boolean b) {
    mySettings.setGroupCycles(b);
    update(true);
  }

  @Override
  public DsmSelectionModel<N> getSelectionModel() {
    return mySelectionModel;
  }

  @Override
  public void setUseGradient(boolean state) {
    mySettings.setUseGradient(state);
    update();
  }

  @Override
  public boolean isUseGradient() {
    return mySettings.isUseGradient();
  }

  /**
   * Under 8 pixels, cells lose their text, insets and grid lines.
   */
  public boolean isSmall() {
    return myBoxSize < 8;
  }

  public boolean isSuperSmall() {
    return myBoxSize < 3;
  }

  @Override
  public DsmViewSettings getSettings() {
    return mySettings;
  }

  /**
   * Walks up through the parents until it reaches a node that has a row in the current cache. The
   * cache must already be built.
   */
  DsmTreeStructure.TreeNode<N> getVisibleNodeAncestor(DsmTreeStructure.@NotNull TreeNode<N> node) {
    while (!myCache.rowHeaderBounds.containsKey(node)) {
      DsmTreeStructure.TreeNode<N> parent = node.getParent();
      assert parent != null : "root is not visible: " + node; // hence rowHeaderBounds must contain root
      node = parent;
    }
    return node;
  }


  void updateCache() {
    // A new Cache is built before the graph is rebuilt, so rebuildGraph sees the rows for the new
    // expansion state.
    if (myCache == null || myGraphUpdateNeeded) {
      updateFont();
      myCache = new Cache<>(this);
    }
    if (myGraphUpdateNeeded) {
      rebuildGraph();
      updateRowAnnotations();
    }
    // Setting -1 before the task starts means only one background count runs, until a tree change
    // sets the value back to -2.
    if (myCycleCount == -2 && Registry.is("dsm.show.cycle.count.in.tooltip")) {
      myCycleCount = -1;
      ApplicationManager.getApplication().executeOnPooledThread(() -> {
        long timeStamp = System.currentTimeMillis();
        final DsmTreeStructure.TreeNode<N> node = myModel.getTreeStructure().getRootNode();
        myCycleCount = DsmModelUtil.countCycles(node);
        Logger.getInstance(DsmTableImpl.class).info("Counted cycles in " + ((System.currentTimeMillis() - timeStamp) / 1000.0) + " seconds");
      });
    }
  }

  void acceptNodes(NodeVisitor<N> v) {
    acceptNodes(v, false);
  }

  /**
   * Lays out the rows top to bottom from the root's children, with the running y returned by each
   * acceptNode call. The root itself is visited only on request, as one expanded block as tall as
   * all rows.
   */
  private void acceptNodes(NodeVisitor<N> v, boolean acceptRoot) {
    DsmTreeStructure.TreeNode<N> rootNode = myModel.getTreeStructure().getRootNode();
    int y = 0;
    DsmTreeStructure.TreeNode<N>[] children = rootNode.getChildren();
    for (int i = 0; i < children.length; i++) {
      DsmTreeStructure.TreeNode<N> node = children[i];
      y = acceptNode(node, 0, y, v, i == 0, i == children.length - 1);
    }
    if (acceptRoot) {
      v.visitExpanded(rootNode, 0, 0, myBoxSize * myCache.myRows.size(), true, true);
    }
  }

  void processMouseWheelEventFromScrollPane(MouseWheelEvent e) {
    // Only the font-size gesture zooms; other wheel events are left for the scroll pane. Negative
    // rotation grows the cells by one pixel.
    if (EditorUtil.isChangeFontSize(e)) {
      zoom(e.getWheelRotation() < 0 ? myBoxSize + 1 : myBoxSize - 1, e.getX(), e.getY());
      e.consume();
    }
  }

  @Override
  public boolean canZoomIn() {
    // The largest box size is twice the default scaled size of 18.
    return myBoxSize < 2 * JBUIScale.scale(18);
  }

  @Override
  public void zoomIn() {
    zoom(myBoxSize + 1, -1, -1);
  }

  @Override
  public boolean canZoomOut() {
    return myBoxSize > 1;
  }

  @Override
  public void zoomOut() {
    zoom(myBoxSize - 1, -1, -1);
  }

  private void zoom(int newBoxSize, int x, int y) {
    // Shrinking is always allowed down to 1. Growing is refused once the size would pass twice the
    // default, so a size already above that can still shrink.
    if (newBoxSize < 1 || newBoxSize > myBoxSize && newBoxSize > 2 * JBUIScale.scale(18)) return;
    // Assumes the table sits directly inside a JViewport.
    JViewport viewport = (JViewport)getParent();
    Point pos = viewport.getViewPosition();
    Dimension extentSize = viewport.getExtentSize();
    double zoom = (double)newBoxSize / myBoxSize;
    // Without a mouse position, the zoom is anchored at the centre of the visible area.
    if (x < 0 || y < 0) {
      x = extentSize.width / 2;
      y = extentSize.height / 2;
    }
    // Keeps the point under the anchor fixed on screen. For example, going from 18 to 19 with
    // pos.x 180 and x 90 gives zoom about 1.056, so the new pos.x is 190 + 5 = 195.
    pos.x = (int)(pos.x * zoom) + (int)(x * (zoom - 1));
    pos.y = (int)(pos.y * zoom) + (int)(y * (zoom - 1));
    myBoxSize = newBoxSize;
    viewport.setViewPosition(pos);
    update(true);
  }

  void update() {
    update(false);
  }

  void update(boolean rebuildCache) {
    // Dropping the cache makes the next updateCache rebuild it. A pending graph update always
    // forces this.
    if (rebuildCache || myGraphUpdateNeeded) myCache = null;
    revalidate();
    repaint();
    // The row header shares the layout, so it is revalidated and repainted with the table.
    myRowHeaderView.revalidate();
    myRowHeaderView.repaint();
  }

  private void updateFont() {
    Font f = getFont();
    if (f != null) {
      // Font size stays in proportion to the cell size, at 12 for a cell size of 18. At a box size
      // of 9 the font is 6, both before UI scaling.
      final float size = JBUIScale.scale(12) * ((float)myBoxSize / JBUIScale.scale(18));
      Font newFont = f.deriveFont(size);
      setFont(newFont);
      myRowHeaderView.setFont(newFont);
    }
  }

  @Override
  public void uiDataSnapshot(@NotNull DataSink sink) {
    Collection<DsmSelection<N>> selections = getSelectionModel().getSelection();
    DsmTreeStructure.TreeNode<N> singleNode = getNodeIfSingleLeaf(selections);
    sink.set(DsmDataKeys.SELECTION, selections);
    sink.set(DsmDataKeys.DSM_MODEL, myModel);
    sink.set(DsmDataKeys.DSM_TABLE, this);
    // A hint rectangle is offered only for a single selected leaf and only while a cache exists.
    // This method does not build the cache.
    if (singleNode != null && myCache != null) {
      sink.set(PlatformDataKeys.DOMINANT_HINT_AREA_RECTANGLE, myCache.rowHeaderBounds.get(singleNode));
    }
    sink.set(PlatformCoreDataKeys.HELP_ID, "reference.toolWindows.dsm");
    sink.lazy(CommonDataKeys.PSI_ELEMENT, () -> {
      if (singleNode == null) return null;
      N leafData = singleNode.getLeafData();
      if (!(leafData instanceof DsmPsiNode)) return null;
      return ((DsmPsiNode)leafData).getElement();
    });
    sink.lazy(PlatformCoreDataKeys.PSI_ELEMENT_ARRAY, () -> {
      List<PsiElement> elements = new SmartList<>();
      for (DsmSelection<N> selection : selections) {
        // Any selection that is not a row selection gives no element array. Non-leaf rows and
        // leaves with no PSI element are skipped.
        if (selection.type != DsmSelection.Type.ROW) return null;
        for (DsmTreeStructure.TreeNode<N> node : selection.node1) {
          if (!node.isLeaf()) continue;
          N leafData = node.getLeafData();
          if (!(leafData instanceof DsmPsiNode)) continue;
          PsiElement element = ((DsmPsiNode)leafData).getElement();
          if (element == null) continue;
          elements.add(element);
        }
      }
      return PsiUtilCore.toPsiElementArray(elements);
    });
  }

  private static @Nullable <N> DsmTreeStructure.TreeNode<N> getNodeIfSingleLeaf(@NotNull Collection<DsmSelection<N>> selections) {
    // Yields a node only for exactly one row selection that holds one node, and that node is a
    // leaf.
    if (selections.size() != 1) return null;
    DsmSelection<N> s = selections.iterator().next();
    if (s.type != DsmSelection.Type.ROW) return null;
    Set<DsmTreeStructure.TreeNode<N>> nodes = s.node1;
    if (nodes.size() > 1) return null;
    final DsmTreeStructure.TreeNode<N> node = s.node1.iterator().next();
    if (!node.isLeaf()) return null;
    return node;
  }

  public Component getRowHeaderView() {
    return myRowHeaderView;
  }

  Color getHeaderBg(DsmTreeStructure.TreeNode<N> node) {
    // When a selected node is one end of a cell selection, its header uses the color for that side
    // of the dependency (node1 or node2) instead of the plain selection color.
    if (getSelectionModel().isSelected(node)) {
      Set<DsmTreeStructure.TreeNode<N>> nodeSet = Collections.singleton(node);
      for (DsmSelection<N> selection : getSelectionModel().getSelection()) {
        if (selection.type == DsmSelection.Type.CELL) {
          if (nodeSet.equals(selection.node1)) {
            return DsmTableConstants.COLOR_BCK_DEP;
          }
          if (nodeSet.equals(selection.node2)) {
            return DsmTableConstants.COLOR_FWD_DEP;
          }
        }
      }
      return UIUtil.getTreeSelectionBackground(isFocusOwner());
    }
    else {
      if (node.isLeaf()) return DsmTableConstants.COLOR_CLASS_ROW;
      return DsmTableConstants.COLOR_PACKAGE_ROW;
    }
  }

  Color getHeaderFg(DsmTreeStructure.TreeNode<N> node) {
    // The selection foreground is used only while the table has focus, matching the
    // focus-dependent background.
    if (getSelectionModel().isSelected(node) && isFocusOwner()) {
      return UIUtil.getTreeSelectionForeground();
    }
    else {
      return getForeground();
    }
  }

  /**
   * Recursive layout step: a leaf or a collapsed node takes one box of height, and an expanded
   * node takes the sum of its descendants. Children are indented one box to the right. Returns the
   * y where the next sibling starts.
   */
  int acceptNode(DsmTreeStructure.TreeNode<N> node, int x, int y, NodeVisitor<N> visitor, boolean isFirst, boolean isLast) {
    if (node.isLeaf()) {
      visitor.visitLeaf(node, x, y, myBoxSize, isFirst, isLast);
      return y + myBoxSize;
    }
    else {
      if (isExpanded(node)) {
        int x1 = x + myBoxSize;
        int y1 = y;
        DsmTreeStructure.TreeNode<N>[] nodes = node.getChildren();
        for (int i = 0; i < nodes.length; i++) {
          DsmTreeStructure.TreeNode<N> child = nodes[i];
          // When cycles are not grouped, a cycle node is skipped and its children are placed
          // directly. The first and last flags are computed across the combined sequence.
          if (!mySettings.isGroupCycles() && child.getCycle() != null) {
            DsmTreeStructure.TreeNode<N>[] grandChildren = child.getChildren();
            for (int j = 0; j < grandChildren.length; j++) {
              DsmTreeStructure.TreeNode<N> grandChild = grandChildren[j];
              y1 = acceptNode(grandChild, x1, y1, visitor, i == 0 && j == 0, i == nodes.length - 1 && j == grandChildren.length - 1);
            }
          }
          else {
            y1 = acceptNode(child, x1, y1, visitor, i == 0, i == nodes.length - 1);
          }
        }
        // Expanded nodes are visited after their children, because the height y1 - y is known only
        // then.
        visitor.visitExpanded(node, x, y, y1 - y, isFirst, isLast);
        return y1;
      }
      else {
        visitor.visitCollapsed(node, x, y, myBoxSize, isFirst, isLast);
        return y + myBoxSize;
      }
    }
  }

  private void paintDeps(Graphics2D g, int minX, int maxX, int minY, int maxY) {
    for (int i = minX; i < maxX; i++) {
      for (int j = minY; j < maxY; j++) {
        paintDep(g, i, j);
      }
    }
  }

  private void paintDep(Graphics2D g, int i, int j) {
    int x = myBoxSize * i;
    int y = myBoxSize * j;

    final Color color;
    final String s;
    // Diagonal cells (a node against itself) carry no count. They get a small outline marker, or a
    // solid fill when small.
    if (i == j) {
      color = null;
      s = null;
      // draw mini rectangle back
      g.setPaint(DsmTableConstants.COLOR_GRID_COLOR);
      if (!isSmall()) {
        int width = myBoxSize / 4;
        int height = myBoxSize / 9;
        int x1 = x + myBoxSize / 2 - width / 2;
        g.drawRect(x1, y + myBoxSize / 2, width, height);
      }
      else {
        g.fillRect(x, y, myBoxSize, myBoxSize);
      }
    }
    else {

      // Column i is the source and row j is the target. A missing edge and a zero weight are both
      // treated as empty.
      final Integer e = myGraph.edge(myCache.myRows.get(i), myCache.myRows.get(j));
      final int d = e != null ? e : 0;
      if (d == 0) {
        color = null;
        s = null;
      }
      else {
        color = getDependencyColor(i, j, d);
        s = String.valueOf(d);
      }
    }
    if (color != null) {
      g.setPaint(color);
      if (!isSmall()) {
        // Larger cells get a 2-pixel margin so that neighbouring filled cells stay apart.
        int inset = myBoxSize > 18 ? 2 : 1;
        int sz = myBoxSize - 2 * inset;
        g.fillRect(x + inset, y + inset, sz, sz);
      }
      else {
        g.fillRect(x, y, myBoxSize, myBoxSize);
      }
    }

    if (s != null && !isSmall()) {
      // Counts of three or more digits are shown as "...". The text is centred horizontally, with
      // its baseline at the string height below the cell top.
      String text = s.length() > 2 ? "..." : s;
      UISettings.setupAntialiasing(g);
      g.setPaint(DsmTableConstants.COLOR_CELL_FONT);
      final Rectangle2D stringBounds = g.getFont().getStringBounds(text, g.getFontRenderContext());
      g.drawString(text, x + (myBoxSize - (int)stringBounds.getWidth()) / 2, y + (int)stringBounds.getHeight());
    }
  }

  private Color getDependencyColor(int from, int to, int d) {
    Color c;
    // A cell is shown as part of a cycle when grouping is on and the reverse edge also exists.
    // Otherwise it uses the plain dependency color.
    c = mySettings.isGroupCycles() && myGraph.edge(myCache.myRows.get(to), myCache.myRows.get(from)) != null
      ? DsmTableConstants.COLOR_CYCLE
      : DsmTableConstants.COLOR_DEP;
    if (!mySettings.isUseGradient()) return c;
    // With gradient on, heavier dependencies get a different alpha through
    // DsmTableUtil.calculateAlpha.
    return ColorUtil.toAlpha(c, DsmTableUtil.calculateAlpha(d));
  }

  private void paintGrid(Graphics2D g, int minX, int maxX, int minY, int maxY) {
    g.setPaint(DsmTableConstants.COLOR_GRID_COLOR);
    // Starts at index 1 and stops before the row count, because the outer border lines are drawn
    // by paint.
    for (int i = Math.max(minX, 1); i < Math.min(maxX, myCache.myRows.size()); i++) {
      int x = myBoxSize * i;
      g.drawLine(x, minY * myBoxSize + 1, x, maxY * myBoxSize - 1);
    }
    for (int i = Math.max(minY, 1); i < Math.min(maxY, myCache.myRows.size()); i++) {
      int y = myBoxSize * i;
      g.drawLine(minX * myBoxSize, y, maxX * myBoxSize - 1, y);
    }
  }

  private @Nullable Rectangle getCellRectangle(DsmTreeStructure.TreeNode<N> row, DsmTreeStructure.TreeNode<N> col) {
    updateCache();
    Rectangle r1 = myCache.rowHeaderBounds.get(row);
    Rectangle r2 = myCache.rowHeaderBounds.get(col);
    if (r1 == null || r2 == null) return null;
    // Column k sits at the same horizontal offset as row k's vertical offset, so the column's
    // header y and height become the cell's x and width.
    return new Rectangle(r2.y, r1.y, r2.height, r1.height);
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      // Focus is requested only after pending focus changes settle, so it is not taken back at
      // once.
      IdeFocusManager.getGlobalInstance().doWhenFocusSettlesDown(() -> {
        IdeFocusManager.getGlobalInstance().requestFocus(this, true);
      });
    }
    // The mouse handler maps pixels to rows through the cache, so the cache must be current first.
    updateCache();
    myMouseHandler.processMouseEvent(e);
    super.processMouseEvent(e);
  }

  @Override
  protected void processMouseMotionEvent(MouseEvent e) {
    super.processMouseMotionEvent(e);
    updateCache();
    myMouseHandler.processMouseMotionEvent(e);
  }

  @Override
  protected void processKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
    // Escape clears the selection only if no listener, such as speed search, has already consumed
    // the key.
    if (e.isConsumed()) return;
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      getSelectionModel().clear();
    }
  }

  void updateRowAnnotations() {
    // Fills myRowAnnotations for the current selection and layout.
    new RowAnnotationsUpdater<>(this).updateRowAnnotations();
  }

  boolean isExpanded(DsmTreeStructure.TreeNode<N> row) {
    return myExpandedNodes.contains(row);
  }

  void expand(DsmTreeStructure.TreeNode<N> row) {
    // Flags a graph rebuild because the set of visible rows changes.
    myGraphUpdateNeeded = true;
    _expand(row);
  }

  private void _expand(DsmTreeStructure.TreeNode<N> row) {
    myExpandedNodes.add(row);
    for (DsmTreeStructure.TreeNode<N> child : row.getChildren()) {
      // Only children marked for auto-expand are expanded recursively. Other children stay
      // collapsed until the user expands them.
      if (child.isAutoExpand()) {
        _expand(child);
      }
    }
  }

  private void rebuildGraph() {
    // The flag is cleared before updateCache so that the nested call reuses the new Cache and does
    // not rebuild again.
    myGraphUpdateNeeded = false;
    updateCache();
    // Maps each model vertex index to the index of the visible row it belongs to, filled row by
    // row through fillLeafMap.
    int[] verticesMap = new int[myModel.getGraph().V()];
    for (int i = 0; i < myCache.myRows.size(); i++) {
      DsmTreeStructure.TreeNode<N> row = myCache.myRows.get(i);
      DsmModelUtil.fillLeafMap(row, i, verticesMap);
    }
    final DataGraph<N, Integer> g = myModel.getGraph();
    // Each model node becomes its row, and edges that fall between the same pair of rows have
    // their weights summed. For example, weights 2 and 3 into one collapsed row give 5.
    myGraph = Morph.morph(g, n -> myCache.myRows.get(verticesMap[g.getIndex(n)]), l -> l.stream().mapToInt(Integer::intValue).sum());
  }

  void collapse(DsmTreeStructure.TreeNode<N> row) {
    myGraphUpdateNeeded = true;
    _collapse(row);
  }

  private void _collapse(DsmTreeStructure.TreeNode<N> row) {
    // Stops if the node was not expanded, so descendants of an already collapsed node are not
    // visited.
    if (!myExpandedNodes.remove(row)) return;
    DsmTreeStructure.TreeNode<N>[] nodes = row.getChildren();
    for (DsmTreeStructure.TreeNode<N> child : nodes) {
      if (!child.isLeaf()) {
        _collapse(child);
      }
    }
  }

  @Nullable DsmTreeStructure.TreeNode<N> row(int y) {
    // Converts a pixel offset to a row index. Indices outside the current row list return null.
    int rowNumber = y / myBoxSize;
    if (rowNumber >= myCache.myRows.size() || rowNumber < 0) return null;
    return myCache.myRows.get(rowNumber);
  }

  @Nullable DsmTreeStructure.TreeNode<N> col(int x) {
    int rowNumber = x / myBoxSize;
    if (rowNumber >= myCache.myRows.size() || rowNumber < 0) return null;
    return myCache.myRows.get(rowNumber);
  }

  @Override
  public @Nullable String getToolTipText(MouseEvent e) {
    updateCache();
    DsmTreeStructure.TreeNode<N> row = row(e.getY());
    final DsmTreeStructure.TreeNode<N> col = col(e.getX());

    if (row == null || col == null) return null;
    // Edges go from the column node to the row node, as in paintDep. An empty or zero cell gives
    // no tooltip.
    final Integer dep = myGraph.edge(col, row);
    if (dep == null || dep == 0) return null;
    final String sFrom = col.getFullName();
    final String sTo = row.getFullName();
    // Escaped because node names may contain markup characters that Swing tooltips would
    // interpret.
    return StringUtil.escapeXmlEntities(sFrom + " -> " + sTo + " (" + dep + ")");
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public DsmModel<N> getModel() {
    return myModel;
  }

  @Override
  public DataGraph<DsmTreeStructure.TreeNode<N>, Integer> getGraph() {
    return myGraph;
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    // Scrolling by one unit moves exactly one cell.
    return myBoxSize;
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    // A page scroll keeps one cell of the previous view in sight.
    return (orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width) - myBoxSize;
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    // The matrix keeps its own size and is scrolled, not stretched to the viewport.
    return false;
  }

  @Override
  public boolean getScrollableTracksViewportHeight() {
    return false;
  }
}
