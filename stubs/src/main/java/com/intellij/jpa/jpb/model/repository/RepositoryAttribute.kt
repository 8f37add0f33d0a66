// Stand-in for the JPA model's attribute that a repository method filters on.
package com.intellij.jpa.jpb.model.repository

data class RepositoryAttribute(val propertyPath: String)
