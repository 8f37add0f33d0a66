// Stand-in for the JPA model's error on a repository method name that names no property.
package com.intellij.jpa.jpb.model.repository

class PropertyReferenceException(message: String) : RuntimeException(message)
