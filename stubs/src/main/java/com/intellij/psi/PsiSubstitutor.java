// Stand-in for the IDE's PSI substitutor: type parameters mapped to types.
package com.intellij.psi;

import com.intellij.psi.impl.source.PsiImmediateClassType;

import java.util.HashMap;
import java.util.Map;

public interface PsiSubstitutor {
  PsiSubstitutor EMPTY = of(Map.of());

  PsiType substitute(PsiTypeParameter typeParameter);

  default PsiType substitute(PsiType type) {
    // Only class types are substituted here; the IDE's substitutor also maps inside arrays and
    // wildcard bounds.
    if (!(type instanceof PsiClassType)) return type;
    PsiClass resolved = ((PsiClassType)type).resolve();
    if (resolved instanceof PsiTypeParameter) {
      PsiType substituted = substitute((PsiTypeParameter)resolved);
      return substituted != null ? substituted : type;
    }
    PsiType[] parameters = ((PsiClassType)type).getParameters();
    if (resolved == null || parameters.length == 0) return type;
    PsiType[] result = new PsiType[parameters.length];
    for (int i = 0; i < parameters.length; i++) result[i] = substitute(parameters[i]);
    return new PsiImmediateClassType(resolved, result);
  }

  default PsiSubstitutor put(PsiTypeParameter typeParameter, PsiType mapping) {
    Map<PsiTypeParameter, PsiType> map = new HashMap<>();
    map.put(typeParameter, mapping);
    PsiSubstitutor outer = this;
    return p -> map.containsKey(p) ? map.get(p) : outer.substitute(p);
  }

  static PsiSubstitutor of(Map<PsiTypeParameter, PsiType> map) {
    return map::get;
  }
}
