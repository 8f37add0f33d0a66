// Stand-in for the IDE's JVM modifiers.
package com.intellij.lang.jvm;

public enum JvmModifier { PUBLIC, PROTECTED, PRIVATE, PACKAGE_LOCAL, STATIC, ABSTRACT, FINAL, DEFAULT }
