// Stand-in for the IDE's Java EE facet look-ups: the Java EE facets of a project's modules.
package com.intellij.javaee.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class JavaeeFacetUtil {
  private static final JavaeeFacetUtil INSTANCE = new JavaeeFacetUtil();

  public static JavaeeFacetUtil getInstance() {
    return INSTANCE;
  }

  public JavaeeFacet[] getAllJavaeeFacets(Project project) {
    List<JavaeeFacet> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (Facet facet : FacetManager.getInstance(module).getAllFacets()) {
        if (facet instanceof JavaeeFacet) result.add((JavaeeFacet)facet);
      }
    }
    return result.toArray(JavaeeFacet.EMPTY_ARRAY);
  }
}
