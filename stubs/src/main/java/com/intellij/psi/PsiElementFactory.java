// Stand-in for the IDE's Java PSI factory: makes class types from classes and from their text.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.PsiImmediateClassType;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

/**
 * Type text is split by hand into a primitive name, or a class name with arguments split at
 * top-level commas; arrays and wildcards are not parsed, unlike the IDE.
 */
public class PsiElementFactory {
  private final Project project;

  public PsiElementFactory(Project project) {
    this.project = project;
  }

  public static PsiElementFactory getInstance(Project project) {
    return new PsiElementFactory(project);
  }

  public PsiClassType createType(PsiClass aClass, PsiType... parameters) {
    return new PsiImmediateClassType(aClass, parameters);
  }

  public PsiClassType createTypeByFQClassName(String qName, GlobalSearchScope scope) {
    PsiClass aClass = JavaPsiFacade.getInstance(project).findClass(qName, scope);
    return aClass != null ? new PsiImmediateClassType(aClass) : new PsiImmediateClassType(qName);
  }

  public PsiType createTypeFromText(String text, PsiElement context) {
    text = text.trim();
    for (PsiPrimitiveType primitive : PsiTypes.ALL) {
      if (primitive.getName().equals(text)) return primitive;
    }
    int lt = text.indexOf('<');
    if (lt < 0) return createTypeByFQClassName(text, GlobalSearchScope.allScope(project));
    List<PsiType> parameters = new ArrayList<>();
    int depth = 0, start = lt + 1;
    for (int i = start; i < text.length() - 1; i++) {
      char c = text.charAt(i);
      if (c == '<') depth++;
      else if (c == '>') depth--;
      else if (c == ',' && depth == 0) {
        parameters.add(createTypeFromText(text.substring(start, i), context));
        start = i + 1;
      }
    }
    parameters.add(createTypeFromText(text.substring(start, text.length() - 1), context));
    String qName = text.substring(0, lt).trim();
    PsiClass aClass = JavaPsiFacade.getInstance(project).findClass(qName, GlobalSearchScope.allScope(project));
    PsiType[] args = parameters.toArray(PsiType.EMPTY_ARRAY);
    return aClass != null ? new PsiImmediateClassType(aClass, args) : new PsiImmediateClassType(qName, args);
  }

  public PsiAnnotation createAnnotationFromText(String annotationText, PsiElement context) {
    // The name is all text after the at sign, so "@Foo(1)" gives "Foo(1)" with no attribute
    // values, where the IDE parses them.
    String name = annotationText.trim().substring(1);
    return new PsiAnnotation() {
      @Override
      public String getQualifiedName() {
        return name;
      }

      @Override
      public String getText() {
        return annotationText;
      }
    };
  }

  /** A field of the given source text (its annotations, type and name). */
  public PsiField createFieldFromText(String text, PsiElement context) {
    String declaration = text.substring(text.lastIndexOf('\n') + 1, text.lastIndexOf(';')).replaceFirst("^private ", "");
    String name = declaration.substring(declaration.lastIndexOf(' ') + 1);
    PsiType type = createTypeFromText(declaration.substring(0, declaration.lastIndexOf(' ')), context);
    return new PsiField() {
      @Override
      public PsiType getType() {
        return type;
      }

      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getText() {
        return text;
      }
    };
  }
}
