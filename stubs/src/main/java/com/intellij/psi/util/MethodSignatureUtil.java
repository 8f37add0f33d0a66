// Stand-in for the IDE's method signature utilities.
package com.intellij.psi.util;

import java.util.Arrays;

public final class MethodSignatureUtil {
  public static boolean areSignaturesEqual(MethodSignature a, MethodSignature b) {
    return a.getName().equals(b.getName()) && Arrays.equals(a.getParameterTypes(), b.getParameterTypes());
  }
}
