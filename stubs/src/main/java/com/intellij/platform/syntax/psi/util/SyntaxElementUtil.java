// Stand-in for the IDE's syntax element helpers.
package com.intellij.platform.syntax.psi.util;

import com.intellij.platform.syntax.SyntaxElementType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SyntaxElementUtil {
  // The syntax element types held by a class's static fields, less the fields named.
  public static List<SyntaxElementType> getTokensInClass(Class<?> aClass, String... excludedFields) {
    List<SyntaxElementType> result = new ArrayList<>();
    for (Field field : aClass.getFields()) {
      if (!Modifier.isStatic(field.getModifiers()) || Arrays.asList(excludedFields).contains(field.getName())) continue;
      try {
        if (field.get(null) instanceof SyntaxElementType type) result.add(type);
      }
      catch (IllegalAccessException ignored) {
      }
    }
    return result;
  }
}
