/*
 * Splits classes into one node per container: the module for classes that have one, otherwise the
 * container name the class reports. Names and icons are gathered in one pass over the member
 * classes. Each distinct (short name, full name) pair then becomes a group whose predicate matches
 * members by container name. A node made here is not split further; a second call returns its
 * members as one entry with no node data.
 */
package com.intellij.dsm.model.classes;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleGrouper;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.Icon;

import org.gga.graph.maps.DataGraph;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

final class ModuleSplitter implements TopToBottomTreeStructure.TreeSplitter<ClassNode> {

  private final ModuleGrouper myGrouper;

  ModuleSplitter(@Nullable ModuleGrouper grouper) {
    myGrouper = grouper;
  }


  @Override
  public @Unmodifiable List<Pair<Predicate<ClassNode>, TopToBottomTreeStructure.NodeData>> split(DataGraph<ClassNode, Integer> dataGraph,
                                                                                   Predicate<ClassNode> memberFunction,
                                                                                   TopToBottomTreeStructure.NodeData parentData) {
    if (parentData instanceof MyNodeData) {
      return List.of(new Pair<>(memberFunction, null));
    }
    Set<Couple<String>> containerNamesSet = new HashSet<>();
    Map<String, Icon> name2icon = new HashMap<>();
    for (int i = 0; i < dataGraph.V(); i++) {
      ClassNode classNode = dataGraph.getNode(i);
      if (!memberFunction.test(classNode)) continue;
      Module module = classNode.getModule();
      if (module != null) {
        String moduleName = module.getName();
        // With a grouper the label is the shortened module name, while the full module name stays
        // the key the predicate compares against getContainerName.
        containerNamesSet.add(Couple.of(myGrouper != null ? myGrouper.getShortenedName(module) : moduleName, moduleName));
        name2icon.put(moduleName, AllIcons.Nodes.Module);
      }
      else {
        String containerName = classNode.getContainerName();
        containerNamesSet.add(Couple.of(containerName, containerName));
        // The first class seen for a container sets its icon, but a module of the same name always
        // overwrites it with the module icon.
        if (!name2icon.containsKey(containerName)) {
          name2icon.put(containerName, classNode.getContainerIcon());
        }
      }
    }
    // Entries follow hash set order, not sorted.
    return ContainerUtil.map(containerNamesSet, pair ->
      new Pair<>(memberFunction.and(classNode -> classNode.getContainerName().equals(pair.second)),
                 new MyNodeData(pair.first, pair.second, name2icon.get(pair.second))));
  }

  private static final class MyNodeData extends TopToBottomTreeStructure.NodeData {

    MyNodeData(String shortName, String fullName, @NotNull Icon icon) {
      super(shortName, fullName, icon);
    }
  }
}
