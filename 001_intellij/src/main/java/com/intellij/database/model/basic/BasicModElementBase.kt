package com.intellij.database.model.basic

/** A changeable element held by a family of its parent; marked while an introspection has not seen it again. */
abstract class BasicModElementBase(private var name: String, private val parent: BasicElement?) : BasicModElement {
  private var comment: String? = null
  var isSyncPending: Boolean = false

  override fun getName(): String = name
  fun setName(name: String) { this.name = name }
  override fun getComment(): String? = comment
  fun setComment(comment: String?) { this.comment = comment }
  override fun getParent(): BasicElement? = parent
  fun resetSyncPending() { isSyncPending = false }
  override fun toString(): String = "${javaClass.simpleName}:$name"
}
