package com.intellij.database.types

interface DasArrayType : DasType {
  val componentType: DasType
}

/** The name of a type: its type class, else its description. */
fun getTypeName(type: DasType?): String? = type?.let { it.typeClass?.name ?: it.description }
@JvmName("typeNameOf") fun DasType.getTypeName(): String = getTypeName(this) ?: description
