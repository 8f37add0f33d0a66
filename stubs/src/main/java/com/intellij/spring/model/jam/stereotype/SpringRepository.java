// Stand-in for the Spring core's @Repository stereotype.
package com.intellij.spring.model.jam.stereotype;

import com.intellij.psi.PsiClass;

public class SpringRepository extends SpringStereotypeElement {
  public SpringRepository(PsiClass psiClass) {
    super(psiClass);
  }
}
