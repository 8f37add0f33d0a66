// Stand-in for the IDE's request to create a JVM method.
package com.intellij.lang.jvm.actions;

import com.intellij.lang.jvm.JvmModifier;
import com.intellij.lang.jvm.types.JvmSubstitutor;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

public interface CreateMethodRequest {
  String getMethodName();

  List<ExpectedType> getReturnType();

  Collection<JvmModifier> getModifiers();

  Collection<AnnotationRequest> getAnnotations();

  JvmSubstitutor getTargetSubstitutor();

  List<ExpectedParameter> getExpectedParameters();

  boolean isValid();

  PsiElement getElementToReplace();
}
