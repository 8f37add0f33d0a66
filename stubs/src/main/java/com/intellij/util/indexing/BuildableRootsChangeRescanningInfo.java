// Stand-in for the IDE's builder of roots-change rescanning information.
package com.intellij.util.indexing;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.RootsChangeRescanningInfo;

import java.util.ArrayList;
import java.util.List;

public class BuildableRootsChangeRescanningInfo {
  private final List<Module> myModules = new ArrayList<>();

  public static BuildableRootsChangeRescanningInfo newInstance() {
    return new BuildableRootsChangeRescanningInfo();
  }

  public BuildableRootsChangeRescanningInfo addModule(Module module) {
    myModules.add(module);
    return this;
  }

  /**
   * The built info carries none of the added modules, unlike the IDE's.
   */
  public RootsChangeRescanningInfo buildInfo() {
    return new RootsChangeRescanningInfo() {};
  }
}
