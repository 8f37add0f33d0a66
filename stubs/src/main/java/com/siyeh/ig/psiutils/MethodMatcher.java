// Stand-in for the IDE's configurable matcher of methods by class and name pattern.
package com.siyeh.ig.psiutils;

import com.intellij.codeInspection.options.OptPane;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;

public class MethodMatcher {
  private final List<String> myClassNames = new ArrayList<>();
  private final List<String> myMethodNamePatterns = new ArrayList<>();

  public MethodMatcher finishDefault() {
    return this;
  }

  public MethodMatcher add(String className, String methodNamePattern) {
    myClassNames.add(className);
    myMethodNamePatterns.add(methodNamePattern);
    return this;
  }

  public boolean matches(PsiMethod method) {
    PsiClass aClass = method.getContainingClass();
    String className = aClass == null ? null : aClass.getQualifiedName();
    for (int i = 0; i < myClassNames.size(); i++) {
      if (myClassNames.get(i).equals(className) && method.getName().matches(myMethodNamePatterns.get(i))) return true;
    }
    return false;
  }

  public OptPane.OptComponent getTable(String label) {
    return OptPane.table(label, OptPane.column("myMethodMatcherClassNames", "Class"), OptPane.column("myMethodMatcherMethodNamePatterns", "Method"));
  }

  /**
   * Empty here, so settings are neither read nor written, unlike the IDE's matcher, which stores
   * its class and method lists.
   */
  public void readSettings(Element node) {
  }

  public void writeSettings(Element node) {
  }
}
