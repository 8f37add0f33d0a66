// Stand-in for the IDE's type conversion utilities: assignability and super class substitution of the stand-in types.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.PsiWildcardType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TypeConversionUtil {
  private static final List<String> NUMERIC = List.of("byte", "short", "char", "int", "long", "float", "double");

  public static boolean isAssignable(PsiType left, PsiType right) {
    if (left == null || right == null) return false;
    if (left.equals(right)) return true;
    if (left instanceof PsiPrimitiveType) {
      if (right instanceof PsiClassType) right = PsiPrimitiveType.getUnboxedType(right);
      if (!(right instanceof PsiPrimitiveType)) return false;
      String l = left.getCanonicalText(), r = right.getCanonicalText();
      if (l.equals(r)) return true;
      int li = NUMERIC.indexOf(l), ri = NUMERIC.indexOf(r);
      // Only int, long, float and double accept a narrower numeric type here, so byte to short is
      // refused, which the IDE allows as a widening.
      return li >= 3 && ri >= 0 && ri < li && !(r.equals("char") && li < 3);
    }
    // Arrays match only when equal here, or when the left side is Object; the IDE also accepts
    // String[] for Object[].
    if (!(left instanceof PsiClassType)) return left instanceof PsiWildcardType;
    PsiClassType leftClassType = (PsiClassType)left;
    PsiClass leftClass = leftClassType.resolve();
    if (leftClass instanceof PsiTypeParameter || "java.lang.Object".equals(left.getCanonicalText())) return !PsiTypes.voidType().equals(right);
    if (right instanceof PsiPrimitiveType) {
      if (PsiTypes.voidType().equals(right)) return false;
      String boxed = ((PsiPrimitiveType)right).getBoxedTypeName();
      // Unlike the IDE, char is accepted for Number here, and boxing into other supertypes such as
      // Comparable is refused.
      return boxed.equals(left.getCanonicalText()) || left.getCanonicalText().equals("java.lang.Number") && !boxed.equals("java.lang.Boolean");
    }
    if (!(right instanceof PsiClassType)) return false;
    PsiClassType rightClassType = (PsiClassType)right;
    String leftName = leftClass != null ? leftClass.getQualifiedName() : erasure(left);
    PsiClassType superType = getSuperType(rightClassType, leftName);
    if (superType == null) return false;
    PsiType[] lp = leftClassType.getParameters(), rp = superType.getParameters();
    if (lp.length == 0 || rp.length == 0) return true;
    if (lp.length != rp.length) return false;
    for (int i = 0; i < lp.length; i++) {
      PsiType l = lp[i];
      if (l instanceof PsiWildcardType) {
        PsiType bound = ((PsiWildcardType)l).getBound();
        if (bound != null && !isAssignable(bound, rp[i])) return false;
      }
      else if (!(l instanceof PsiClassType && ((PsiClassType)l).resolve() instanceof PsiTypeParameter) && !l.equals(rp[i])) return false;
    }
    return true;
  }

  /** The super type of {@code type} named {@code superClassName}, with its type arguments as seen from {@code type}. */
  public static PsiClassType getSuperType(PsiClassType type, String superClassName) {
    return getSuperType(type, superClassName, new HashSet<>());
  }

  private static PsiClassType getSuperType(PsiClassType type, String superClassName, Set<PsiClass> visited) {
    PsiClass aClass = type.resolve();
    if (superClassName.equals(aClass != null ? aClass.getQualifiedName() : erasure(type))) return type;
    if (aClass == null || !visited.add(aClass)) return null;
    PsiSubstitutor substitutor = substitutor(aClass, type.getParameters());
    for (PsiClassType superType : aClass.getSuperTypes()) {
      PsiType substituted = substitutor.substitute(superType);
      if (substituted instanceof PsiClassType) {
        PsiClassType result = getSuperType((PsiClassType)substituted, superClassName, visited);
        if (result != null) return result;
      }
    }
    return null;
  }

  public static PsiSubstitutor getSuperClassSubstitutor(PsiClass superClass, PsiClass derivedClass, PsiSubstitutor derivedSubstitutor) {
    PsiTypeParameter[] own = derivedClass.getTypeParameters();
    PsiType[] args = new PsiType[own.length];
    for (int i = 0; i < own.length; i++) {
      PsiType substituted = derivedSubstitutor.substitute(own[i]);
      args[i] = substituted != null ? substituted : new com.intellij.psi.impl.source.PsiImmediateClassType(own[i]);
    }
    PsiClassType superType = getSuperType(new com.intellij.psi.impl.source.PsiImmediateClassType(derivedClass, args), superClass.getQualifiedName());
    return superType == null ? PsiSubstitutor.EMPTY : substitutor(superClass, superType.getParameters());
  }

  private static PsiSubstitutor substitutor(PsiClass aClass, PsiType[] arguments) {
    PsiSubstitutor substitutor = PsiSubstitutor.EMPTY;
    PsiTypeParameter[] parameters = aClass.getTypeParameters();
    for (int i = 0; i < parameters.length && i < arguments.length; i++) substitutor = substitutor.put(parameters[i], arguments[i]);
    return substitutor;
  }

  private static String erasure(PsiType type) {
    return type.getCanonicalText().replaceAll("<.*", "");
  }

  public static boolean isPrimitive(String typeName) {
    for (PsiPrimitiveType type : new PsiPrimitiveType[]{PsiTypes.booleanType(), PsiTypes.byteType(), PsiTypes.charType(), PsiTypes.shortType(),
      PsiTypes.intType(), PsiTypes.longType(), PsiTypes.floatType(), PsiTypes.doubleType(), PsiTypes.voidType()}) {
      if (type.getName().equals(typeName)) return true;
    }
    return false;
  }

  public static boolean isPrimitiveAndNotNullOrWrapper(PsiType type) {
    return type instanceof PsiPrimitiveType ? !PsiTypes.voidType().equals(type) : PsiPrimitiveType.getUnboxedType(type) != null;
  }
}
