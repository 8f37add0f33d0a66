package com.intellij.database.model.basic;

import com.intellij.database.util.Version;

/** The root of a model: the server it was introspected from. */
public interface BasicRoot extends BasicModNamedElement {
  Version getServerVersion();
}
