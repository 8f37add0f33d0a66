// Stand-in for the IDE's primitive PSI types.
package com.intellij.psi;

import java.util.List;

/**
 * The stub offers only the eight primitive types and void, while the IDE's PsiTypes also gives a
 * null type.
 */
public final class PsiTypes {
  private static final PsiPrimitiveType BOOLEAN = new PsiPrimitiveType("boolean", "java.lang.Boolean");
  private static final PsiPrimitiveType BYTE = new PsiPrimitiveType("byte", "java.lang.Byte");
  private static final PsiPrimitiveType CHAR = new PsiPrimitiveType("char", "java.lang.Character");
  private static final PsiPrimitiveType SHORT = new PsiPrimitiveType("short", "java.lang.Short");
  private static final PsiPrimitiveType INT = new PsiPrimitiveType("int", "java.lang.Integer");
  private static final PsiPrimitiveType LONG = new PsiPrimitiveType("long", "java.lang.Long");
  private static final PsiPrimitiveType FLOAT = new PsiPrimitiveType("float", "java.lang.Float");
  private static final PsiPrimitiveType DOUBLE = new PsiPrimitiveType("double", "java.lang.Double");
  private static final PsiPrimitiveType VOID = new PsiPrimitiveType("void", "java.lang.Void");
  static final List<PsiPrimitiveType> ALL = List.of(BOOLEAN, BYTE, CHAR, SHORT, INT, LONG, FLOAT, DOUBLE, VOID);

  public static PsiPrimitiveType booleanType() { return BOOLEAN; }
  public static PsiPrimitiveType byteType() { return BYTE; }
  public static PsiPrimitiveType charType() { return CHAR; }
  public static PsiPrimitiveType shortType() { return SHORT; }
  public static PsiPrimitiveType intType() { return INT; }
  public static PsiPrimitiveType longType() { return LONG; }
  public static PsiPrimitiveType floatType() { return FLOAT; }
  public static PsiPrimitiveType doubleType() { return DOUBLE; }
  public static PsiPrimitiveType voidType() { return VOID; }
}
