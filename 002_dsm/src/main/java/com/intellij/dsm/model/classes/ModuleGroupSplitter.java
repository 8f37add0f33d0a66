/*
 * Splits classes into a tree of module groups, one level per call, using the group path a
 * ModuleGrouper gives each class's module. Each call reads the path stored in the parent node
 * (empty at the top) and scans the member classes. It returns one entry per next path segment
 * found below that path. When some modules sit exactly at that path, it also returns an entry with
 * no node data for their classes. Classes without a module fall under one group titled with the
 * external dependencies message.
 */
package com.intellij.dsm.model.classes;

import com.intellij.dsm.DsmBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleGrouper;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.Icon;

import org.gga.graph.maps.DataGraph;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ModuleGroupSplitter implements TopToBottomTreeStructure.TreeSplitter<ClassNode> {
  @Nullable
  private final ModuleGrouper myGrouper;
  private final Map<Module, List<String>> myCache = new HashMap<>();
  private final String myExternalDependenciesTitle;

  ModuleGroupSplitter(@Nullable ModuleGrouper grouper) {
    myGrouper = grouper;
    myExternalDependenciesTitle = DsmBundle.message("external.dependencies.group.name");
  }

  @Override
  public List<Pair<Predicate<ClassNode>, TopToBottomTreeStructure.NodeData>> split(DataGraph<ClassNode, Integer> dataGraph,
                                                                                   Predicate<ClassNode> memberFunction,
                                                                                   TopToBottomTreeStructure.NodeData parentData) {
    List<String> currentPath = parentData instanceof MyNodeData ? ((MyNodeData)parentData).myGroups : Collections.emptyList();
    Set<String> subGroupsSet = new HashSet<>();
    boolean modulesInsideFound = false;
    for (int i = 0; i < dataGraph.V(); i++) {
      ClassNode classNode = dataGraph.getNode(i);
      if (!memberFunction.test(classNode)) continue;
      Module module = classNode.getModule();
      List<String> p = getGroupPath(module);
      // For example, at the top with module paths [A, B], [A] and [], this finds subgroup A and
      // sets modulesInsideFound. Under A, [A] counts as inside and [A, B] gives subgroup B. Paths
      // that do not start with the current path are ignored.
      if (equal(currentPath, p)) {
        modulesInsideFound = true;
      }
      else if (ContainerUtil.startsWith(p, currentPath)) {
        subGroupsSet.add(p.get(currentPath.size()));
      }
    }
    List<Pair<Predicate<ClassNode>, TopToBottomTreeStructure.NodeData>> result = new SmartList<>();
    // Subgroups come out in hash set order, not sorted.
    for (String group : ArrayUtilRt.toStringArray(subGroupsSet)) {
      List<String> subPath = ContainerUtil.append(currentPath, group);
      // The child predicate tests only the group path prefix, not memberFunction. The identity
      // comparison with the title matches the string instance that getGroupPath puts in the path
      // of classes without a module.
      result.add(new Pair<>(
        classNode -> ContainerUtil.startsWith(getGroupPath(classNode.getModule()), subPath),
        new MyNodeData(group, StringUtil.join(subPath, "."),
                       group == myExternalDependenciesTitle ? AllIcons.Nodes.PpLibFolder : AllIcons.Nodes.ModuleGroup,
                       subPath)));
    }
    if (modulesInsideFound) {
      result.add(new Pair<>(classNode -> equal(currentPath, getGroupPath(classNode.getModule())), null));
    }
    return result;
  }

  /**
   * Compares element by element with Objects.equals. The same instance or two nulls count as
   * equal, a single null does not.
   */
  private static <T> boolean equal(@Nullable List<T> list1, @Nullable List<T> list2) {
    if (list1 == list2) return true;
    if (list1 == null || list2 == null) return false;
    int size = list1.size();
    if (size != list2.size()) return false;
    for (int i = 0; i < size; i++) {
      if (!Objects.equals(list1.get(i), list2.get(i))) {
        return false;
      }
    }
    return true;
  }

  @NotNull
  private List<String> getGroupPath(@Nullable Module module) {
    if (module == null) {
      return List.of(myExternalDependenciesTitle);
    }
    List<String> path = myCache.get(module);
    if (path != null) {
      return path;
    }
    // Without a grouper every module sits at the empty path, and nothing is cached.
    if (myGrouper == null) {
      return List.of();
    }
    List<String> newPath = myGrouper.getGroupPath(module);
    // Results from the grouper are kept for as long as this splitter lives.
    myCache.put(module, newPath);
    return newPath;
  }

  private static final class MyNodeData extends TopToBottomTreeStructure.NodeData {
    final List<String> myGroups;

    MyNodeData(String shortName, String fullName, Icon icon, List<String> groups) {
      super(shortName, fullName, icon);
      myGroups = groups;
    }
  }
}
