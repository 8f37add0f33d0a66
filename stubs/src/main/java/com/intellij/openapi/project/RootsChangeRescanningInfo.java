// Stand-in for the IDE's description of what to rescan after a roots change.
package com.intellij.openapi.project;

public interface RootsChangeRescanningInfo {
  RootsChangeRescanningInfo TOTAL_RESCAN = new RootsChangeRescanningInfo() {};
}
