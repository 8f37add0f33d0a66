/*
 * A named user element that reports whether it is an admin.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface H2User extends BasicModNamedElement {
  boolean isAdmin();
}
