// Stand-in for the IDE's entry of a module's dependency list.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public interface OrderEntry {
  Module getOwnerModule();
}
