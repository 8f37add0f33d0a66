// Stand-in for the IDE's common Java class names.
package com.intellij.psi;

public interface CommonClassNames {
  String JAVA_LANG_OBJECT = "java.lang.Object";
  String JAVA_LANG_STRING = "java.lang.String";
  String JAVA_LANG_ITERABLE = "java.lang.Iterable";
  String JAVA_UTIL_OPTIONAL = "java.util.Optional";
  String JAVA_UTIL_COLLECTION = "java.util.Collection";
  String JAVA_UTIL_LIST = "java.util.List";
  String JAVA_UTIL_SET = "java.util.Set";
  String JAVA_UTIL_MAP = "java.util.Map";
  String JAVA_LANG_BOOLEAN = "java.lang.Boolean";
  String JAVA_LANG_LONG = "java.lang.Long";
  String JAVA_LANG_INTEGER = "java.lang.Integer";
}
