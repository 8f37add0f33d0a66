// Stand-in for the IDE's PSI class.
package com.intellij.psi;

/**
 * By default a class here has no members, type parameters or supertypes, and the lookups below
 * walk only what a subclass supplies.
 */
public interface PsiClass extends PsiElement, PsiMember, PsiNameIdentifierOwner {
  PsiClass[] EMPTY_ARRAY = new PsiClass[0];

  default String getQualifiedName() {
    // Stands in for the full name with its package, which the IDE gives.
    return getName();
  }

  default boolean isInterface() {
    return false;
  }

  default boolean isEnum() {
    return false;
  }

  default boolean isAnnotationType() {
    return false;
  }

  default PsiMethod[] getMethods() {
    return PsiMethod.EMPTY_ARRAY;
  }

  default PsiField[] getFields() {
    return PsiField.EMPTY_ARRAY;
  }

  default PsiClass[] getInnerClasses() {
    return EMPTY_ARRAY;
  }

  default PsiTypeParameter[] getTypeParameters() {
    return PsiTypeParameter.EMPTY_ARRAY;
  }

  default boolean hasTypeParameters() {
    return getTypeParameters().length > 0;
  }

  default PsiClassType[] getExtendsListTypes() {
    return PsiClassType.EMPTY_ARRAY;
  }

  default PsiClassType[] getImplementsListTypes() {
    return PsiClassType.EMPTY_ARRAY;
  }

  default PsiClassType[] getSuperTypes() {
    java.util.List<PsiClassType> types = new java.util.ArrayList<>(java.util.List.of(getExtendsListTypes()));
    types.addAll(java.util.List.of(getImplementsListTypes()));
    return types.toArray(PsiClassType.EMPTY_ARRAY);
  }

  default PsiClass[] getSupers() {
    return java.util.Arrays.stream(getSuperTypes()).map(PsiClassType::resolve).filter(java.util.Objects::nonNull).toArray(PsiClass[]::new);
  }

  default PsiClass getSuperClass() {
    PsiClassType[] types = getExtendsListTypes();
    // A class with no extends list, or any interface, gives null here, where the IDE gives
    // java.lang.Object.
    return types.length == 0 || isInterface() ? null : types[0].resolve();
  }

  default PsiClass[] getInterfaces() {
    return java.util.Arrays.stream(isInterface() ? getExtendsListTypes() : getImplementsListTypes())
      .map(PsiClassType::resolve).filter(java.util.Objects::nonNull).toArray(PsiClass[]::new);
  }

  default PsiMethod[] getAllMethods() {
    java.util.Set<PsiMethod> methods = new java.util.LinkedHashSet<>(java.util.List.of(getMethods()));
    for (PsiClass superClass : getSupers()) methods.addAll(java.util.List.of(superClass.getAllMethods()));
    return methods.toArray(PsiMethod.EMPTY_ARRAY);
  }

  default PsiField[] getAllFields() {
    java.util.Set<PsiField> fields = new java.util.LinkedHashSet<>(java.util.List.of(getFields()));
    for (PsiClass superClass : getSupers()) fields.addAll(java.util.List.of(superClass.getAllFields()));
    return fields.toArray(PsiField.EMPTY_ARRAY);
  }

  default PsiMethod[] findMethodsByName(String name, boolean checkBases) {
    return java.util.Arrays.stream(checkBases ? getAllMethods() : getMethods()).filter(m -> name.equals(m.getName())).toArray(PsiMethod[]::new);
  }

  default PsiField findFieldByName(String name, boolean checkBases) {
    for (PsiField field : checkBases ? getAllFields() : getFields()) {
      if (name.equals(field.getName())) return field;
    }
    return null;
  }

  default boolean isInheritor(PsiClass baseClass, boolean checkDeep) {
    for (PsiClass superClass : getSupers()) {
      if (superClass.equals(baseClass) || superClass.getQualifiedName() != null && superClass.getQualifiedName().equals(baseClass.getQualifiedName())) return true;
      if (checkDeep && superClass.isInheritor(baseClass, true)) return true;
    }
    return false;
  }
}
