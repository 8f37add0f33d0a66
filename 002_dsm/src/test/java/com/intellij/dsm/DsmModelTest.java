/*
 * Builds the DSM from DsmInput twice, once with default settings and once with flattened packages
 * and no module groups. It checks the graph's edge weights and the leaf order of the tree.
 * leafPaths walks the partitioned children depth-first and renders each leaf with DsmInput.path,
 * so one list captures grouping, order and cycles.
 */
package com.intellij.dsm;

import com.intellij.dsm.model.DsmModel;
import com.intellij.dsm.model.DsmModelUtil;
import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import com.intellij.dsm.model.classes.ClassNode;
import com.intellij.dsm.settings.DsmViewSettings;
import com.intellij.dsm.settings.DsmViewSettingsStorage;
import com.intellij.openapi.project.HostProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

// The DSM of classes grouped by module group, module and package, with dependency counts and cycles
class DsmModelTest {
  @Test
  void buildsGroupedTreeWithCountsAndCycles() {
    HostProject project = new HostProject("dsm", "/tmp/dsm");
    DsmModel<ClassNode> model = DsmInput.model(project, DsmViewSettingsStorage.createSettingsCopy(project));

    assertEquals(6, model.getSize()); // java.lang.Object and java.lang.String were not analysed: no rows, no edges
    Map<String, ClassNode> nodes = new TreeMap<>();
    // Indexes the nodes by short class name; all six names are distinct.
    for (int i = 0; i < model.getSize(); i++) nodes.put(model.getNode(i).getShortClassName(), model.getNode(i));
    // Three addDependency calls give weight 3.
    assertEquals(3, model.getGraph().edge(nodes.get("Controller"), nodes.get("Service")));
    assertEquals(5, model.getGraph().edge(nodes.get("Strings"), nodes.get("Chars")));
    // Edges are directed: there is no Service to Controller edge, and edge gives null rather than
    // 0.
    assertNull(model.getGraph().edge(nodes.get("Service"), nodes.get("Controller")));

    TreeNode<ClassNode> root = model.getTreeStructure().getRootNode();
    // "app" uses "lib", so it comes first; Controller and View use each other: one cycle
    assertEquals(List.of("/app/web/com/acme/web/*/(cycle)/View", "/app/web/com/acme/web/*/(cycle)/Controller",
                         "/app/core/com/acme/core/*/Service", "/app/core/com/acme/core/*/Repo",
                         "/lib/util/*/Strings", "/lib/util/*/Chars"), leafPaths(root));
    // The one cycle is Controller with View.
    assertEquals(1, DsmModelUtil.countCycles(root));

    DsmViewSettings flat = DsmViewSettingsStorage.createSettingsCopy(project);
    // Flattening joins packages into one dotted name and drops the * level; turning off module
    // groups removes the app level.
    flat.setFlattenPackages(true);
    flat.setGroupByModuleGroups(false);
    assertEquals(List.of("/web/com.acme.web/(cycle)/View", "/web/com.acme.web/(cycle)/Controller",
                         "/core/com.acme.core/Service", "/core/com.acme.core/Repo", "/lib/util/Strings", "/lib/util/Chars"),
                 leafPaths(DsmInput.model(project, flat).getTreeStructure().getRootNode()));
  }

  private static List<String> leafPaths(TreeNode<ClassNode> node) {
    List<String> result = new ArrayList<>();
    // Leaves come in the order getChildren gives, which groups cycle members under their cycle
    // node.
    if (node.isLeaf()) result.add(DsmInput.path(node));
    else for (TreeNode<ClassNode> child : node.getChildren()) result.addAll(leafPaths(child));
    return result;
  }
}
