/*
 * Turns a class dependency map into a graph over ClassNode values, then attaches a tree structure
 * whose splitters group the classes as the settings choose. The returned model and its tree share
 * that one graph.
 */
package com.intellij.dsm.model.classes;

import com.intellij.dsm.model.DsmModel;
import com.intellij.dsm.model.DsmModelImpl;
import com.intellij.dsm.settings.DsmViewSettings;
import com.intellij.openapi.module.ModuleGrouper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.gga.graph.Morph;
import org.gga.graph.maps.DataGraph;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the DSM of the classes collected in a dependency map: the tree grouped as the settings ask.
 */
public final class DsmClassesModelBuilder {
  public DsmModel<ClassNode> build(ClassesDependencyMap map, DsmViewSettings settings, @Nullable ModuleGrouper grouper) {
    Map<String, ClassNode> nodes = new HashMap<>();
    List<ClassNode> keys = new ArrayList<>(map.getMap().keySet());
    keys.sort(Comparator.comparing(ClassNode::getContainerName));
    // Sorting by container name first means that when several nodes share a class name, the one
    // whose container sorts first is kept.
    for (ClassNode node : keys) nodes.putIfAbsent(node.className, node);
    // Graph vertices are mapped to nodes by class name, and each edge's list of integers is summed
    // into one weight, so [2, 3] becomes 5.
    DataGraph<ClassNode, Integer> graph = Morph.morph(map.toSimpleGraph(), nodes::get, l -> l.stream().mapToInt(Integer::intValue).sum());

    List<TopToBottomTreeStructure.TreeSplitter<ClassNode>> splitters = new ArrayList<>();
    // Splitters are listed in the order module groups, modules, packages; flattening swaps
    // PackagesSplitter for FlattenPackagesSplitter.
    if (settings.isGroupByModuleGroups()) splitters.add(new ModuleGroupSplitter(grouper));
    if (settings.isGroupByModules()) splitters.add(new ModuleSplitter(grouper));
    if (settings.isGroupByPackages()) splitters.add(settings.isFlattenPackages() ? new FlattenPackagesSplitter() : new PackagesSplitter());
    ClassesTreeStructure treeStructure = new ClassesTreeStructure(graph);
    //noinspection unchecked
    treeStructure.setTreeSplitters(splitters.toArray(new TopToBottomTreeStructure.TreeSplitter[0]));
    return new DsmModelImpl<>(graph, treeStructure, ClassNode.class);
  }

  private static final class ClassesTreeStructure extends TopToBottomTreeStructure<ClassNode> {
    ClassesTreeStructure(DataGraph<ClassNode, Integer> graph) {
      super(graph);
    }

    @Override
    protected String getLeafShortName(ClassNode leafData) {
      return leafData.getShortClassName();
    }

    @Override
    protected @NotNull String getLeafFullName(ClassNode leafData) {
      return leafData.className;
    }

    @Override
    protected Icon getLeafIcon(ClassNode leafData) {
      return leafData.getIcon();
    }
  }
}
