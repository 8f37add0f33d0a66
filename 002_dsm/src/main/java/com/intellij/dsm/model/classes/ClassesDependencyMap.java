/*
 * Counts how often each source class references each target class name, tagging every source with
 * the module set before the call. toSimpleGraph turns the counts into a graph whose vertices are
 * the sorted distinct source names and whose edge data are the counts. setCurrentModule must
 * therefore precede the addDependency calls for that module.
 */
package com.intellij.dsm.model.classes;

import com.intellij.openapi.module.Module;
import com.intellij.util.ArrayUtilRt;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.gga.graph.impl.DataGraphImpl;
import org.gga.graph.maps.DataGraph;
import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class ClassesDependencyMap {
  /**
   * Per source node, the target class name mapped to the number of times that dependency was
   * added.
   */
  private final Map<ClassNode, Object2IntOpenHashMap<String>> myMap = new HashMap<>();
  private Module myCurrentModule = null;

  /**
   * The key takes the current module at call time, so one class name recorded under two modules
   * forms two keys.
   */
  private ClassNode createKey(final String className) {
    return new ClassNode(className, myCurrentModule);
  }

  public void addDependency(final String fromClass, final String toClass) {
    final ClassNode classNode = createKey(fromClass);
    Object2IntOpenHashMap<String> map = myMap.get(classNode);
    if (map == null) {
      map = new Object2IntOpenHashMap<>();
      myMap.put(classNode, map);
    }
    // Missing keys default to zero, so the first call stores 1 and repeats increment it.
    map.addTo(toClass, 1);
  }

  public int size() {
    return myMap.size();
  }

  /**
   * Only source names become vertices; with sources b and a, a gets index 0 and b index 1.
   */
  public DataGraph<String, Integer> toSimpleGraph() {
    final Set<String> namesSet = new HashSet<>();
    for (ClassNode cn : myMap.keySet()) {
      namesSet.add(cn.className);
    }
    final DataGraph<String, Integer> result = new DataGraphImpl<>(namesSet.size(), true);

    final String[] names = ArrayUtilRt.toStringArray(namesSet);
    Arrays.sort(names);
    for (int i = 0; i < names.length; i++) {
      result.setNode(i, names[i]);
    }

    // only dependencies between known classes become edges
    for (ClassNode cn : myMap.keySet()) {
      final Object2IntOpenHashMap<String> map = myMap.get(cn);
      if (map == null) continue;
      for (String toCn : map.keySet()) {
        if (namesSet.contains(toCn)) {
          result.insert(cn.className, toCn, map.getInt(toCn));
        }
      }
    }
    return result;
  }

  /**
   * Affects only later addDependency calls; existing keys keep their module.
   */
  public void setCurrentModule(final Module currentModule) {
    myCurrentModule = currentModule;
  }

  /**
   * Exposes the internal map itself, so callers see later additions.
   */
  public Map<ClassNode, ? extends Object2IntMap<String>> getMap() {
    return myMap;
  }
}
