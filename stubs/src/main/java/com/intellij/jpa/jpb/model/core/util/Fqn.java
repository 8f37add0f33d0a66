// Stand-in for the JPA model's fully qualified class name: a class name, its package and its type arguments.
package com.intellij.jpa.jpb.model.core.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiWildcardType;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class Fqn {
  public static final Fqn STRING = ofFullName("java.lang.String");

  private final String name;
  private final List<Fqn> generics;

  public Fqn(String name) {
    this.name = name;
    this.generics = List.of();
  }

  public Fqn(String className, String packageName, List<Fqn> generics) {
    this.name = packageName == null || packageName.isEmpty() ? className : packageName + "." + className;
    this.generics = generics;
  }

  public static Fqn ofFullName(String fullName) {
    return new Fqn(fullName);
  }

  public static Fqn ofClass(PsiClass psiClass) {
    return psiClass == null || psiClass.getQualifiedName() == null ? null : new Fqn(psiClass.getQualifiedName());
  }

  public static Fqn ofType(PsiType type) {
    if (type instanceof PsiWildcardType wildcard) return wildcard.getBound() == null ? null : ofType(wildcard.getBound());
    if (!(type instanceof PsiClassType classType)) return type == null ? null : new Fqn(type.getCanonicalText());
    PsiClass psiClass = classType.resolve();
    String qName = psiClass != null && psiClass.getQualifiedName() != null ? psiClass.getQualifiedName() : classType.getCanonicalText().replaceAll("<.*", "");
    List<Fqn> generics = new ArrayList<>();
    for (PsiType parameter : classType.getParameters()) {
      Fqn fqn = ofType(parameter);
      if (fqn != null) generics.add(fqn);
    }
    int dot = qName.lastIndexOf('.');
    return new Fqn(qName.substring(dot + 1), dot < 0 ? "" : qName.substring(0, dot), generics);
  }

  public static Fqn ofType(PsiType type, PsiElement context, PsiClass contextClass) {
    return ofType(type);
  }

  public String getClassName() {
    return name.substring(name.lastIndexOf('.') + 1);
  }

  public String getPackageName() {
    return name.lastIndexOf('.') < 0 ? "" : name.substring(0, name.lastIndexOf('.'));
  }

  public List<Fqn> getGenerics() {
    return generics;
  }

  /** The element type of a generic type (its last type argument), else the type itself. */
  public Fqn getInner() {
    return generics.isEmpty() ? this : generics.get(generics.size() - 1);
  }

  public String getExternalFullName() {
    return name;
  }

  /** The qualified name, or the short name when {@code full} is false. */
  public String getName(boolean full) {
    return full ? name : name.substring(name.lastIndexOf('.') + 1);
  }

  public PsiClass toPsiClass(Project project) {
    return JavaPsiFacade.getInstance(project).findClass(name, GlobalSearchScope.allScope(project));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Fqn fqn && name.equals(fqn.name) && generics.equals(fqn.generics);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, generics);
  }

  @Override
  public String toString() {
    return generics.isEmpty() ? name : name + generics.toString().replace('[', '<').replace(']', '>');
  }
}
