package com.intellij.database.model.basic

/** An element that the database knows by an object id (a Postgres oid). */
interface BasicIdentifiedElement : BasicElement {
  var objectId: Long
}
