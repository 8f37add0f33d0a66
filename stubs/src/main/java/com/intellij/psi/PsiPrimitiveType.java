// Stand-in for the IDE's PSI primitive type.
package com.intellij.psi;

public class PsiPrimitiveType extends PsiType {
  private final String name;
  private final String boxedName;

  public PsiPrimitiveType(String name, String boxedName) {
    this.name = name;
    this.boxedName = boxedName;
  }

  public String getName() {
    return name;
  }

  public String getBoxedTypeName() {
    return boxedName;
  }

  @Override
  public String getCanonicalText() {
    return name;
  }

  public static PsiPrimitiveType getUnboxedType(PsiType type) {
    if (!(type instanceof PsiClassType)) return null;
    for (PsiPrimitiveType primitive : PsiTypes.ALL) {
      if (type.getCanonicalText().equals(primitive.boxedName)) return primitive;
    }
    return null;
  }
}
