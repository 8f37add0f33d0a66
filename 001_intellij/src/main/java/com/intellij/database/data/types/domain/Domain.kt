/*
 * A domain says which predicate operations it supports. Two shared operations are defined here: a
 * LIKE of type CONTAINS and an "=" comparison.
 */
package com.intellij.database.data.types.domain

import com.intellij.database.data.types.ComparePredicateOperation
import com.intellij.database.data.types.LikePredicateOperation
import com.intellij.database.data.types.LikeType
import com.intellij.database.data.types.PredicateOperation

interface Domain {
  fun supports(operation: PredicateOperation): Boolean
}

val LIKE_OPERATION = LikePredicateOperation(true, false, LikeType.CONTAINS)
val EQUALS_TO_NUMBER_OPERATION = ComparePredicateOperation("=")
