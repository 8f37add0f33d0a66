// Stand-in for the Spring core's line marker that merges with the other Spring markers of a line.
package com.intellij.spring.gutter.groups;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.util.function.Function;

/**
 * Not mergeable here, unlike the IDE's marker.
 */
public class SpringGroupMergeableLineMarkerInfo extends LineMarkerInfo<PsiElement> {
  public SpringGroupMergeableLineMarkerInfo(PsiElement element, TextRange range, Icon icon, Function<? super PsiElement, String> tooltipProvider,
                                            GutterIconNavigationHandler<PsiElement> navigationHandler) {
    super(element, range, icon, tooltipProvider, navigationHandler, SpringGutterIconBuilder.DEFAULT_GUTTER_ICON_ALIGNMENT);
  }
}
