// Stand-in for the IDE's run line marker extension: the gutter run icon of a PSI element.
package com.intellij.execution.lineMarker;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.util.function.Function;

public abstract class RunLineMarkerContributor {
  public abstract Info getInfo(PsiElement element);

  public static class Info {
    public final Icon icon;
    public final AnAction[] actions;
    public final Function<? super PsiElement, String> tooltipProvider;

    public Info(Icon icon, Function<? super PsiElement, String> tooltipProvider, AnAction... actions) {
      this.icon = icon;
      this.tooltipProvider = tooltipProvider;
      this.actions = actions;
    }

    public Info(Icon icon, AnAction[] actions, Function<? super PsiElement, String> tooltipProvider) {
      this(icon, tooltipProvider, actions);
    }
  }
}
