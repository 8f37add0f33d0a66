// Stand-in for the IDE's factories of "create member" actions (extension point com.intellij.lang.jvm.actions.jvmElementActionsFactory).
package com.intellij.lang.jvm.actions;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.List;

public final class JvmElementActionFactories {
  public interface Factory {
    List<IntentionAction> createAddMethodActions(PsiClass targetClass, CreateMethodRequest request);
  }

  private static final ExtensionPointName<Factory> EP_NAME = ExtensionPointName.create("com.intellij.lang.jvm.actions.jvmElementActionsFactory");

  public static List<IntentionAction> createMethodActions(PsiClass targetClass, CreateMethodRequest request) {
    List<IntentionAction> result = new ArrayList<>();
    for (Factory factory : EP_NAME.getExtensionList()) result.addAll(factory.createAddMethodActions(targetClass, request));
    return result;
  }
}
