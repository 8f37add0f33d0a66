// Stand-in for the IDE's module root manager: the source root URLs of a module.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ModuleRootManager {
  private static final Map<Module, ModuleRootManager> ourManagers = new WeakHashMap<>();
  private final Module myModule;
  private final List<String> mySourceRootUrls = new ArrayList<>();
  private final List<String> myTestSourceRootUrls = new ArrayList<>();

  protected ModuleRootManager(Module module) {
    myModule = module;
  }

  public static synchronized ModuleRootManager getInstance(Module module) {
    return ourManagers.computeIfAbsent(module, ModuleRootManager::new);
  }

  public Module getModule() {
    return myModule;
  }

  /** Stand-in input: a source root of the module, as its content entries would give it. */
  public void addSourceRootUrl(String url, boolean isTestSource) {
    (isTestSource ? myTestSourceRootUrls : mySourceRootUrls).add(url);
  }

  public String[] getSourceRootUrls() {
    return getSourceRootUrls(true);
  }

  public String[] getSourceRootUrls(boolean includingTests) {
    List<String> result = new ArrayList<>(mySourceRootUrls);
    if (includingTests) result.addAll(myTestSourceRootUrls);
    return result.toArray(new String[0]);
  }

  private final List<OrderEntry> myOrderEntries = new ArrayList<>();

  /** Stand-in input: an entry of the module's dependency list (a library, another module). */
  public void addOrderEntry(OrderEntry entry) {
    myOrderEntries.add(entry);
  }

  /**
   * Gives only the entries added through addOrderEntry; the IDE's list also holds the module's own
   * sources entry.
   */
  public OrderEntry[] getOrderEntries() {
    return myOrderEntries.toArray(new OrderEntry[0]);
  }
}
