// Stand-in for the IDE's module grouper: the group path of a module and its name shown inside its group.
package com.intellij.openapi.module;

import java.util.List;

public abstract class ModuleGrouper {
  public abstract List<String> getGroupPath(Module module);

  public abstract String getShortenedName(Module module);
}
