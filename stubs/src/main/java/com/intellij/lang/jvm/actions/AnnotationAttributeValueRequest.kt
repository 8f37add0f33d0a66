// Stand-in for the IDE's requested value of an annotation attribute.
package com.intellij.lang.jvm.actions

sealed class AnnotationAttributeValueRequest {
  data class StringValue(val value: String) : AnnotationAttributeValueRequest()
}
