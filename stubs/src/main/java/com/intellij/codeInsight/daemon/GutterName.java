// Stand-in for the IDE's marker of a gutter icon's name string.
package com.intellij.codeInsight.daemon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE_USE, ElementType.PARAMETER})
public @interface GutterName {
}
