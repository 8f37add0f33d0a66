// Stand-in for the IDE's module manager (project service): the project's modules.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager {
  private final Project myProject;
  private final List<Module> myModules = new ArrayList<>();

  public ModuleManager(Project project) {
    myProject = project;
  }

  public static ModuleManager getInstance(Project project) {
    return project.getService(ModuleManager.class);
  }

  public synchronized Module[] getModules() {
    return myModules.toArray(new Module[0]);
  }

  public synchronized Module findModuleByName(String name) {
    for (Module module : myModules) {
      if (module.getName().equals(name)) return module;
    }
    return null;
  }

  /**
   * moduleTypeId is ignored in this stub, while the IDE gives the new module that type.
   */
  public synchronized Module newModule(String filePath, String moduleTypeId) {
    String name = filePath.substring(filePath.lastIndexOf('/') + 1);
    if (name.endsWith(".iml")) name = name.substring(0, name.length() - 4);
    Module module = new HostModule(name, myProject);
    myModules.add(module);
    return module;
  }
}
