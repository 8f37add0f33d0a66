// Stand-in for the Spring core's model look-ups: the stand-in host builds no Spring model.
package com.intellij.spring.model.utils;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiClass;
import com.intellij.spring.CommonSpringModel;

public class SpringModelUtils {
  public static SpringModelUtils getInstance() {
    return ApplicationManager.getApplication().getService(SpringModelUtils.class);
  }

  public CommonSpringModel getPsiClassSpringModel(PsiClass psiClass) {
    // A new empty model on every call in this stub; the Spring core returns the model the class
    // belongs to.
    return new CommonSpringModel() {
    };
  }
}
