// Stand-in for the IDE's JAM helpers: the stand-in host builds no DOM model over XML files.
package com.intellij.jam.model.util;

import com.intellij.psi.PsiFile;

public final class JamCommonUtil {
  public static <T> T getRootElement(PsiFile file, Class<T> domClass) {
    return null;
  }
}
