// Stand-in for the IDE's builder of navigation gutter icons: an icon, a tooltip and the targets it leads to.
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

public class NavigationGutterIconBuilder<T> {
  private final Icon icon;
  private String tooltip;
  private GutterIconRenderer.Alignment alignment = GutterIconRenderer.Alignment.CENTER;
  private Supplier<? extends Collection<? extends T>> targets = List::of;

  protected NavigationGutterIconBuilder(Icon icon) {
    this.icon = icon;
  }

  public static NavigationGutterIconBuilder<PsiElement> create(Icon icon) {
    return new NavigationGutterIconBuilder<>(icon);
  }

  public static NavigationGutterIconBuilder<PsiElement> create(Icon icon, String navigationGroup) {
    // The navigation group is ignored, so related items get no group, unlike the IDE, which gives
    // them this group.
    return new NavigationGutterIconBuilder<>(icon);
  }

  public NavigationGutterIconBuilder<T> setAlignment(GutterIconRenderer.Alignment alignment) {
    this.alignment = alignment;
    return this;
  }

  public NavigationGutterIconBuilder<T> setTooltipText(String tooltip) {
    this.tooltip = tooltip;
    return this;
  }

  @SafeVarargs
  public final NavigationGutterIconBuilder<T> setTargets(T... targets) {
    List<T> list = List.of(targets);
    this.targets = () -> list;
    return this;
  }

  public NavigationGutterIconBuilder<T> setTargets(Collection<? extends T> targets) {
    this.targets = () -> targets;
    return this;
  }

  public NavigationGutterIconBuilder<T> setTargets(NotNullLazyValue<? extends Collection<? extends T>> targets) {
    this.targets = targets::getValue;
    return this;
  }

  private List<PsiElement> targetElements() {
    List<PsiElement> result = new ArrayList<>();
    for (T target : targets.get()) {
      if (target instanceof PsiElement) result.add((PsiElement)target);
    }
    return result;
  }

  public NavigationGutterIconRenderer createGutterIconRenderer(Project project, GutterIconNavigationHandler<PsiElement> handler) {
    return new NavigationGutterIconRenderer(icon, tooltip, alignment, this::targetElements, handler);
  }

  public RelatedItemLineMarkerInfo<PsiElement> createLineMarkerInfo(PsiElement element) {
    return createLineMarkerInfo(element, null);
  }

  public RelatedItemLineMarkerInfo<PsiElement> createLineMarkerInfo(PsiElement element, GutterIconNavigationHandler<PsiElement> handler) {
    NavigationGutterIconRenderer renderer = createGutterIconRenderer(element.getProject(), handler);
    return new RelatedItemLineMarkerInfo<>(element, element.getTextRange(), icon, e -> tooltip, renderer, alignment,
                                           () -> targetElements().stream().map(GotoRelatedItem::new).toList());
  }
}
