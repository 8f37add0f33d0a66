// Stand-in for the IDE's JAM service: the stand-in host keeps no index of annotated classes.
package com.intellij.jam;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.semantic.SemKey;

import java.util.List;

public class JamService {
  public static final SemKey<JamElement> JAM_ELEMENT_KEY = SemKey.createKey("JamElement");

  public static JamService getJamService(Project project) {
    return project.getService(JamService.class);
  }

  public <T extends JamElement> List<T> getJamClassElements(SemKey<T> key, String annotationName, GlobalSearchScope scope) {
    return List.of();
  }
}
