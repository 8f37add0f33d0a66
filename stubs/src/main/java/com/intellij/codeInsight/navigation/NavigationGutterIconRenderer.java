// Stand-in for the IDE's gutter icon renderer that navigates to its targets.
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Supplier;

public class NavigationGutterIconRenderer extends GutterIconRenderer implements GutterIconNavigationHandler<PsiElement> {
  private final Icon icon;
  private final String tooltip;
  private final Alignment alignment;
  private final Supplier<? extends List<? extends PsiElement>> targets;
  private final GutterIconNavigationHandler<PsiElement> handler;

  NavigationGutterIconRenderer(Icon icon, String tooltip, Alignment alignment, Supplier<? extends List<? extends PsiElement>> targets,
                               GutterIconNavigationHandler<PsiElement> handler) {
    this.icon = icon;
    this.tooltip = tooltip;
    this.alignment = alignment;
    this.targets = targets;
    this.handler = handler;
  }

  @Override
  public Icon getIcon() {
    return icon;
  }

  @Override
  public String getTooltipText() {
    return tooltip;
  }

  @Override
  public Alignment getAlignment() {
    return alignment;
  }

  public List<? extends PsiElement> getTargetElements() {
    return targets.get();
  }

  @Override
  public void navigate(MouseEvent e, PsiElement elt) {
    // With no handler a click does nothing here, while the IDE's renderer navigates to the
    // targets, offering a list when there are several.
    if (handler != null) handler.navigate(e, elt);
  }
}
