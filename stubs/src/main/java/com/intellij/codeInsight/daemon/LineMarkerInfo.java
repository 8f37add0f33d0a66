// Stand-in for the IDE's line marker (gutter icon) on a PSI element.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.util.function.Function;

public class LineMarkerInfo<T extends PsiElement> {
  private final T element;
  private final TextRange range;
  private final Icon icon;
  private final Function<? super T, String> tooltipProvider;
  private final GutterIconNavigationHandler<T> navigationHandler;
  private final GutterIconRenderer.Alignment alignment;

  public LineMarkerInfo(T element, TextRange range, Icon icon, Function<? super T, String> tooltipProvider,
                        GutterIconNavigationHandler<T> navigationHandler, GutterIconRenderer.Alignment alignment) {
    this.element = element;
    this.range = range;
    this.icon = icon;
    this.tooltipProvider = tooltipProvider;
    this.navigationHandler = navigationHandler;
    this.alignment = alignment;
  }

  public LineMarkerInfo(T element, TextRange range, Icon icon, Function<? super T, String> tooltipProvider,
                        GutterIconNavigationHandler<T> navigationHandler, GutterIconRenderer.Alignment alignment,
                        java.util.function.Supplier<String> accessibleNameProvider) {
    // The accessible name provider is ignored here; the IDE's LineMarkerInfo keeps it as the
    // marker's accessible name.
    this(element, range, icon, tooltipProvider, navigationHandler, alignment);
  }

  public T getElement() {
    return element;
  }

  public TextRange getRange() {
    return range;
  }

  public Icon getIcon() {
    return icon;
  }

  public String getLineMarkerTooltip() {
    return tooltipProvider == null ? null : tooltipProvider.apply(element);
  }

  public GutterIconNavigationHandler<T> getNavigationHandler() {
    return navigationHandler;
  }

  public GutterIconRenderer.Alignment getAlignment() {
    return alignment;
  }
}
