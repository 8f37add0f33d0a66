// Stand-in for the IDE's module entry of a module's dependencies.
package com.intellij.openapi.roots;

public interface ModuleOrderEntry extends OrderEntry {
  String getModuleName();
}
