// Stand-in for the IDE's library entry of a module's dependencies.
package com.intellij.openapi.roots;

public interface LibraryOrderEntry extends OrderEntry {
  String getLibraryName();
}
