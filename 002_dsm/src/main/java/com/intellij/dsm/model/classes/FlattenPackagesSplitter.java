/*
 * Groups the classes accepted by the member predicate into one flat level of package nodes, one
 * per distinct full package name, with no nesting by name segment. Classes in the default package
 * go to a trailing group with no node data. A package node made here is not split again.
 */
package com.intellij.dsm.model.classes;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.Pair;
import com.intellij.util.ArrayUtilRt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.gga.graph.maps.DataGraph;

final class FlattenPackagesSplitter implements TopToBottomTreeStructure.TreeSplitter<ClassNode> {

  @Override
  public List<Pair<Predicate<ClassNode>, TopToBottomTreeStructure.NodeData>> split(
    DataGraph<ClassNode, Integer> dataGraph,
    Predicate<ClassNode> memberFunction,
    TopToBottomTreeStructure.NodeData parentData) {
    List<Pair<Predicate<ClassNode>, TopToBottomTreeStructure.NodeData>> result = new ArrayList<>();
    // A node made by this splitter is handed back as one entry with its member predicate
    // unchanged.
    if (parentData instanceof MyNodeData) {
      result.add(new Pair<>(memberFunction, null));
      return result;
    }
    Set<String> packageNamesSet = new HashSet<>();
    Set<ClassNode> rootClasses = new HashSet<>();
    for (int i = 0; i < dataGraph.V(); i++) {
      ClassNode classNode = dataGraph.getNode(i);
      if (!memberFunction.test(classNode)) continue;
      String packageName = classNode.getPackageName();
      if (packageName.isEmpty()) {
        rootClasses.add(classNode);
      }
      else {
        packageNamesSet.add(packageName);
      }
    }
    String[] packageNames = ArrayUtilRt.toStringArray(packageNamesSet);
    Arrays.sort(packageNames);
    // Package groups come out sorted. For example, members a.b.X, a.c.Y and Z give groups a.b and
    // a.c, then a group holding only Z.
    for (String packageName : packageNames) {
      result.add(new Pair<>(memberFunction.and(classNode -> classNode.getPackageName().equals(packageName)),
                            new MyNodeData(packageName)));
    }
    if (!rootClasses.isEmpty()) {
      // rootClasses was filled only from member classes, so set membership needs no extra member
      // test.
      result.add(new Pair<>(classNode -> rootClasses.contains(classNode), null));
    }

    return result;
  }

  private static final class MyNodeData extends TopToBottomTreeStructure.NodeData {
    MyNodeData(String packageName) {
      super(packageName, packageName, AllIcons.Nodes.Package);
    }
  }
}
