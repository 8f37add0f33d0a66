/*
 * Shows the matrix of the DsmInput model with module groups and packages off, so the top rows are
 * the modules web, core and lib. On the Swing thread, it builds the table and scroll pane through
 * the application's DsmTableFactory and reads rows and edges. It then double-clicks the row header
 * to expand web, reads a tooltip and paints the matrix into an image to check cell colours.
 * Results go into a list and are asserted after invokeAndWait returns, off the event thread.
 */
package com.intellij.dsm;

import com.intellij.dsm.model.DsmModel;
import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import com.intellij.dsm.model.classes.ClassNode;
import com.intellij.dsm.settings.DsmViewSettings;
import com.intellij.dsm.settings.DsmViewSettingsStorage;
import com.intellij.dsm.ui.DsmTable;
import com.intellij.dsm.ui.DsmTableFactory;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.HostProject;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The matrix view on screen, showing the dependency counts between its rows
class DsmTableTest {
  @Test
  void showsMatrixOfModel() throws Exception {
    HostProject project = new HostProject("shown", "/tmp/dsm-shown");
    DsmViewSettings settings = DsmViewSettingsStorage.createSettingsCopy(project);
    settings.setGroupByModuleGroups(false);
    settings.setGroupByPackages(false);
    DsmModel<ClassNode> model = DsmInput.model(project, settings);
    DsmTableFactory factory = ApplicationManager.getApplication().getService(DsmTableFactory.class);
    List<Object> result = new ArrayList<>();
    // A one-element array lets the lambda assign the frame.
    JFrame[] frame = new JFrame[1];
    SwingUtilities.invokeAndWait(() -> {
      DsmTable<ClassNode> table = factory.createTable(model, settings);
      JScrollPane pane = factory.createScrollPane(table);
      frame[0] = new JFrame("DSM");
      frame[0].add(pane);
      frame[0].setSize(600, 400);
      frame[0].setVisible(true);
      result.add(rows(table));
      TreeNode<ClassNode> web = table.getRowByIndex(0), core = table.getRowByIndex(1), lib = table.getRowByIndex(2);
      // web to core is 3 (Controller to Service); core to lib is 1 (Service to Strings); web uses
      // nothing in lib directly, so null.
      result.add(table.getGraph().edge(web, core));
      result.add(table.getGraph().edge(core, lib));
      result.add(table.getGraph().edge(web, lib));

      // a double click on the row "web" expands it
      Component header = pane.getRowHeader().getView();
      // A press with click count 2 at (30, 5), inside the first row of the header.
      header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, 30, 5, 2, false));
      result.add(rows(table));
      // After expanding there are four equal rows and columns; the preferred width less one,
      // divided by four, gives one cell's side.
      int box = (table.getComponent().getPreferredSize().width - 1) / 4;
      // Row indexes after expanding: View 0, Controller 1, core 2, lib 3.
      int controller = 1, coreRow = 2;
      // A point in column Controller, row core; the tooltip names Controller using app.core 3
      // times, with the arrow HTML-escaped.
      result.add(table.getComponent().getToolTipText(mouseAt(table, controller * box + 2, coreRow * box + 2)));
      BufferedImage image = new BufferedImage(4 * box, 4 * box, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image.createGraphics();
      // Clips to the four-by-four cells so paint draws the whole matrix into the image.
      g.setClip(0, 0, 4 * box, 4 * box);
      table.getComponent().paint(g);
      result.add(image.getRGB(controller * box + 3, coreRow * box + 3) >>> 24 > 0); // a count: a coloured cell
      result.add(image.getRGB(3 * box + 3, 0 * box + 3) >>> 24 > 0); // lib uses nothing of View
      result.add(table.getComponent().isShowing());
      // Disposes the frame on the event thread once all readings are taken.
      frame[0].dispose();
    });
    assertEquals(List.of("web", "core", "lib"), result.get(0));
    assertEquals(3, result.get(1));
    assertEquals(1, result.get(2));
    assertNull(result.get(3));
    assertEquals(List.of("View", "Controller", "core", "lib"), result.get(4));
    assertEquals("com.acme.web.Controller -&gt; app.core (3)", result.get(5));
    assertEquals(true, result.get(6));
    assertEquals(false, result.get(7));
    assertTrue((Boolean)result.get(8));
  }

  private static List<String> rows(DsmTable<ClassNode> table) {
    List<String> names = new ArrayList<>();
    // getRowByIndex gives null past the last row, which ends the loop.
    for (int i = 0; table.getRowByIndex(i) != null; i++) names.add(table.getRowByIndex(i).getShortName());
    return names;
  }

  private static MouseEvent mouseAt(DsmTable<?> table, int x, int y) {
    return new MouseEvent(table.getComponent(), MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false);
  }
}
