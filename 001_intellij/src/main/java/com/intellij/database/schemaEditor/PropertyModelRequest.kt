package com.intellij.database.schemaEditor

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaPropertyId

/** The request for the editor model of one property ([propertyId]) of the element [id]. */
class PropertyModelRequest<E : BasicElement?, T>(val id: ElementIdentity<E>, val propertyId: BasicMetaId) {
  /** This request typed by its property, if it is for that property. */
  fun <X> asId(property: BasicMetaPropertyId<X>): PropertyModelRequest<E, X>? =
    if (property == propertyId) PropertyModelRequest(id, property) else null

  /** This request, if its element is of that kind. */
  fun tryCast(c: Class<*>): PropertyModelRequest<E, T>? = if (id.metaObject.kindOf(c)) this else null
}
