// Stand-in for the IDE's event of changed module roots.
package com.intellij.openapi.roots;

import java.util.EventObject;

public class ModuleRootEvent extends EventObject {
  public ModuleRootEvent(Object source) {
    super(source);
  }
}
