// Stand-in for the IDE's requested annotation attribute.
package com.intellij.lang.jvm.actions

data class AnnotationAttributeRequest(val name: String, val value: AnnotationAttributeValueRequest)
