// Stand-in for the IDE's PSI anonymous class.
package com.intellij.psi;

public interface PsiAnonymousClass extends PsiClass {
}
