package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.model.Datatype

// The Java type of a column of the model side of a diff
sealed interface JavaType

class DatatypeJavaType(val datatype: Datatype, val length: Int? = null) : JavaType

class UnknownType(val name: String) : JavaType
