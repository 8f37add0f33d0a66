// Stand-in for the JPA model's settings of a generated JPQL query.
package com.intellij.jpa.jpb.model.repository

class JpqlQuerySettings(val methodName: String, val useNamedParameters: Boolean)
