// Stand-in for the IDE's search of annotated elements: the classes of the class index that carry the annotation.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.util.Query;

public class AnnotatedElementsSearch {
  public static Query<PsiClass> searchPsiClasses(PsiClass annotationClass, GlobalSearchScope scope) {
    return () -> PsiShortNamesCache.allClasses(scope.getProject(), scope).stream()
      .filter(c -> c.hasAnnotation(annotationClass.getQualifiedName())).toList();
  }
}
