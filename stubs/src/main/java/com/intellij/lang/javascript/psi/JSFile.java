// Stand-in for the IDE's JavaScript file PSI.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiFile;

public interface JSFile extends PsiFile {
}
