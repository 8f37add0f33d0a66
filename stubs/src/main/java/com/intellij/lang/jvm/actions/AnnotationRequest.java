// Stand-in for the IDE's requested annotation of a JVM element to create.
package com.intellij.lang.jvm.actions;

import java.util.List;

public interface AnnotationRequest {
  String getQualifiedName();

  List<AnnotationAttributeRequest> getAttributes();
}
