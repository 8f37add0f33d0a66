/*
 * Splits classes into a tree of packages, one name segment per level. Each call takes the package
 * stored in the parent node (empty at the top) and returns a sorted group for each next segment
 * below it. It then adds a "*" group for member classes that sit directly in that package. The "*"
 * group is not split further; a call on it comes back as one entry with no node data.
 */
package com.intellij.dsm.model.classes;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtilRt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.gga.graph.maps.DataGraph;

public final class PackagesSplitter implements TopToBottomTreeStructure.TreeSplitter<ClassNode> {

  @Override
  public List<Pair<Predicate<ClassNode>, TopToBottomTreeStructure.NodeData>> split(DataGraph<ClassNode, Integer> dataGraph,
                                                                                   Predicate<ClassNode> memberFunction,
                                                                                   TopToBottomTreeStructure.NodeData parentData) {
    List<Pair<Predicate<ClassNode>, TopToBottomTreeStructure.NodeData>> result = new ArrayList<>();
    if (parentData instanceof MyClassesData) {
      result.add(new Pair<>(memberFunction, null));
      return result;
    }
    Set<String> subPackages = new HashSet<>();
    Set<ClassNode> classesInPackage = new HashSet<>();
    String currentPackage = parentData instanceof MyNodeData ? ((MyNodeData)parentData).myPackageName : "";
    // At the top the prefix is empty, so every member matches it and lands in some segment group,
    // which leaves classesInPackage empty there.
    String prefix = currentPackage.isEmpty() ? currentPackage : currentPackage + ".";
    for (int i = 0; i < dataGraph.V(); i++) {
      ClassNode classNode = dataGraph.getNode(i);
      if (!memberFunction.test(classNode)) continue;
      String packageName = classNode.getPackageName();
      // For example, under package a with members in a, a.b, a.b.c and a.d, the segments are b and
      // d. The classes of a go to the "*" group, whose full name is a.*.
      if (packageName.startsWith(prefix)) {
        String subName = packageName.substring(prefix.length());
        int idx = subName.indexOf(".");
        if (idx >= 0) {
          subName = subName.substring(0, idx);
        }
        subPackages.add(subName);
      }
      else {
        classesInPackage.add(classNode);
      }
    }
    if (!subPackages.isEmpty()) {
      String[] names = ArrayUtilRt.toStringArray(subPackages);
      Arrays.sort(names);
      for (final String packageShortName : names) {
        String packageName = prefix + packageShortName;
        result.add(new Pair<>(memberFunction.and(classNode -> {
                                String name = classNode.getPackageName();
                                // Matching the package itself or the package plus a dot keeps
                                // classes of a.bc out of group a.b.
                                return StringUtil.startsWithConcatenation(name, packageName, ".") || name.equals(packageName);
                              }),
                              new MyNodeData(packageName, packageShortName)));
      }
    }
    if (!classesInPackage.isEmpty()) {
      result.add(new Pair<>(classNode -> classesInPackage.contains(classNode), new MyClassesData(currentPackage)));
    }
    return result;
  }

  private static final class MyNodeData extends TopToBottomTreeStructure.NodeData {
    /**
     * Kept so that the next split of this node knows which package to descend from.
     */
    private final String myPackageName;

    MyNodeData(String packageName, String name) {
      super(name, packageName, AllIcons.Nodes.Package);
      myPackageName = packageName;
    }
  }

  private static final class MyClassesData extends TopToBottomTreeStructure.NodeData {
    MyClassesData(String packageName) {
      super("*", packageName + ".*", AllIcons.Nodes.Package);
    }
  }
}
