// Stand-in for the IDE's Java EE helpers.
package com.intellij.javaee;

import com.intellij.facet.Facet;

public final class JavaeeUtil {
  public static void fireFacetChanged(Facet facet) {
  }
}
