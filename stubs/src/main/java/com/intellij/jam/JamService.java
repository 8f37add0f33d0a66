// Stand-in for the IDE's JAM service: JAM elements of members, and of the classes of a scope that the class index holds.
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
    // Always empty here, while the IDE's service returns the elements of the scope's annotated
    // classes.
    return List.of();
  }

  public <T extends JamElement> List<T> getJamClassElements(com.intellij.jam.reflect.JamClassMeta<T> meta, String annotationName, GlobalSearchScope scope) {
    List<T> result = new java.util.ArrayList<>();
    for (com.intellij.psi.PsiClass psiClass : com.intellij.psi.search.PsiShortNamesCache.allClasses(scope.getProject(), scope)) {
      T element = psiClass.hasAnnotation(annotationName) ? meta.getJamElement(psiClass) : null;
      if (element != null) result.add(element);
    }
    return result;
  }

  public <P extends com.intellij.psi.PsiModifierListOwner, T extends JamElement> T getJamElement(P member, com.intellij.jam.reflect.JamMemberMeta<P, T> meta) {
    return meta.getJamElement(member);
  }
}
