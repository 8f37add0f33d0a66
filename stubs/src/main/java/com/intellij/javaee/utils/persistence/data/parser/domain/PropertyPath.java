// Stand-in for the Java EE support's property path of a repository method: camel-case segments resolved against the domain type's fields.
package com.intellij.javaee.utils.persistence.data.parser.domain;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;

import java.beans.Introspector;

public class PropertyPath {
  private final String segment;
  private final PsiType type;
  private final PropertyPath next;

  private PropertyPath(String segment, PsiType type, PropertyPath next) {
    this.segment = segment;
    this.type = type;
    this.next = next;
  }

  public static PropertyPath from(String source, PsiType owner) {
    PsiClass ownerClass = owner instanceof PsiClassType ? ((PsiClassType)owner).resolve() : null;
    for (int end = source.length(); end > 0; end--) {
      if (end < source.length() && !Character.isUpperCase(source.charAt(end))) continue;
      String name = Introspector.decapitalize(source.substring(0, end).replace("_", ""));
      PsiField field = ownerClass == null ? null : ownerClass.findFieldByName(name, true);
      if (field != null) {
        PropertyPath tail = end < source.length() ? from(source.substring(end).replaceFirst("^_", ""), field.getType()) : null;
        return new PropertyPath(name, field.getType(), tail);
      }
    }
    return new PropertyPath(Introspector.decapitalize(source), null, null);
  }

  public String getSegment() {
    return segment;
  }

  public PsiType getType() {
    return type;
  }

  public PropertyPath next() {
    return next;
  }
}
