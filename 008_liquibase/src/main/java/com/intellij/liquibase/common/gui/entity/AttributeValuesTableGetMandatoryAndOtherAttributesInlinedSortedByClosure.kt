/*
 * Negating isMandatory makes mandatory attributes compare as false, which sorts before true; equal
 * flags tie.
 */
package com.intellij.liquibase.common.gui.entity

import com.intellij.jpa.jpb.model.model.EntityAttribute

// Mandatory attributes first, in their order
internal class AttributeValuesTableGetMandatoryAndOtherAttributesInlinedSortedByClosure<T : EntityAttribute> : Comparator<T> {
  override fun compare(a: T, b: T): Int = compareValues(!a.isMandatory, !b.isMandatory)
}
