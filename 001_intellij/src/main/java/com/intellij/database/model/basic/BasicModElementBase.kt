package com.intellij.database.model.basic

/** A changeable element held by a family of its parent; marked while an introspection has not seen it again. */
abstract class BasicModElementBase(private var name: String, private val parent: BasicElement?) : BasicModMixinElement {
  private var comment: String? = null
  private var syncPending = false

  override fun getName(): String = name
  fun setName(name: String) { this.name = name }
  override fun getComment(): String? = comment
  fun setComment(comment: String?) { this.comment = comment }
  override fun getParent(): BasicElement? = parent
  override fun isSyncPending(): Boolean = syncPending
  fun setSyncPending(pending: Boolean) { syncPending = pending }
  override fun resetSyncPending() { syncPending = false }
  override fun toString(): String = "${javaClass.simpleName}:$name"
}
