package com.intellij.database.schemaEditor

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModelFactory
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.BasicResolveAssistant

/** Holds the elements an editor works on and finds them by their identity. */
interface ElementOwner {
  /** The owner of the elements as they were before editing, if this one is a copy. */
  val original: ElementOwner?

  fun find(id: ElementIdentity<*>): BasicElement?

  fun findElement(id: ElementIdentity<*>): BasicElement? = find(id)

  fun identify(e: BasicElement): ElementIdentity<*>

  fun getParent(id: ElementIdentity<*>): ElementIdentity<*>? = id.parent

  /** The identities of the elements of kind [meta] under the element [id]. */
  fun <T : BasicElement?> getChildren(id: ElementIdentity<*>, meta: BasicMetaObject<T>): Iterable<ElementIdentity<T>>

  val matcher: ElementMatcher

  val resolveAssistant: BasicResolveAssistant?
}

/** Tells how the kinds of an owner's elements nest. */
fun interface ElementMatcher {
  /** The kind of the parents of the elements of kind [meta]. */
  fun getMetaParent(meta: BasicMetaObject<*>?): BasicMetaObject<*>?
}

/** The owner of the elements of a model: the roots given and the elements under them. */
class ModelElementOwner(private val roots: List<BasicElement>, override val original: ElementOwner? = null) : ElementOwner {
  override fun find(id: ElementIdentity<*>): BasicElement? {
    val candidates = id.parent?.let { p -> find(p)?.let { BasicModelFactory.children(it) } ?: return null } ?: roots
    return candidates.firstOrNull { it.name == id.name && BasicMetaObject.of(it) == id.metaObject }
  }

  private fun all(): List<BasicElement> = roots + roots.flatMap { under(it) }

  private fun under(e: BasicElement): List<BasicElement> = BasicModelFactory.children(e).flatMap { listOf(it) + under(it) }

  @Suppress("UNCHECKED_CAST")
  override fun <T : BasicElement?> getChildren(id: ElementIdentity<*>, meta: BasicMetaObject<T>): Iterable<ElementIdentity<T>> =
    find(id)?.let { BasicModelFactory.children(it) }.orEmpty().filter { BasicMetaObject.of(it) == meta }.map { identify(it) as ElementIdentity<T> }

  /** The kind of the parent of an element of that kind in this owner. */
  override val matcher = ElementMatcher { meta -> all().firstOrNull { BasicMetaObject.of(it) == meta }?.parent?.let { BasicMetaObject.of(it) } }

  override val resolveAssistant: BasicResolveAssistant by lazy { ElementOwnerResolveAssistant(this) }

  @Suppress("UNCHECKED_CAST")
  override fun identify(e: BasicElement): ElementIdentity<*> =
    ElementIdentity(BasicMetaObject.of(e) as BasicMetaObject<BasicElement>, e.name, e.parent?.let { identify(it) })
}
