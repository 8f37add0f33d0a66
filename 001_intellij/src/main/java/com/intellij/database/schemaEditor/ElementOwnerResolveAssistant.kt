/*
 * Resolves database elements for an editing owner while also consulting the owner's original
 * model. Each overridden lookup first runs the same query on the original's resolve assistant,
 * with its root mapped into the original. It then looks every hit up by identity in this owner,
 * and only after that runs the default lookup here. Name searches under a data object instead walk
 * the owner's identity tree along the matcher's meta hierarchy.
 */
package com.intellij.database.schemaEditor

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDataObject
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.HostFamily
import com.intellij.database.model.meta.getFamily
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.BasicMetaReferenceDesc
import com.intellij.database.model.meta.BasicResolveAssistant
import com.intellij.database.model.meta.DefaultResolveAssistant
import com.intellij.database.util.DasUtil
import com.intellij.util.containers.JBIterable
import java.util.function.Predicate

class ElementOwnerResolveAssistant(val owner: ElementOwner) : DefaultResolveAssistant() {

  /**
   * Null when the owner has no original or the original has no assistant; every override then
   * skips the pull-in step.
   */
  private val originalAssistant: BasicResolveAssistant?
    get() = owner.original?.resolveAssistant

  // Maps every element found in the original model into this owner
  private fun <T : BasicElement> Iterable<T>?.pullIn() {
    // The mapped element is thrown away, so only the side effect of owner.find on each identity
    // matters; a null receiver does nothing.
    this?.forEach { it.fromOriginal() }
  }

  override fun <T : BasicElement> findAllById(root: BasicElement?, objectId: Long, meta: BasicMetaReferenceDesc<*, T>): JBIterable<T> {
    // Querying the original first means matches that exist only there are looked up in this owner
    // before the default search walks it.
    originalAssistant?.findAllById(root.toOriginal(), objectId, meta).pullIn()
    return super.findAllById(root, objectId, meta)
  }

  override fun findAllById(root: BasicElement?, objectId: Long): JBIterable<BasicElement> {
    originalAssistant?.findAllById(root.toOriginal(), objectId).pullIn()
    return super.findAllById(root, objectId)
  }

  override fun <T : BasicElement> findAllByNameInScope(root: BasicElement?, name: String, targets: Array<BasicMetaObject<out T>>): JBIterable<T> {
    originalAssistant?.findAllByNameInScope(root.toOriginal(), name, targets).pullIn()

    // Targets are split in two. Meta objects outside the model tree are reached by walking
    // identities from the root. The rest are searched by the default search inside each nearest
    // root-kind ancestor found below the root.
    if (root is BasicDataObject) {
      val namePredicate = DasUtil.byName(name)
      val outsideTargets = JBIterable.of<BasicMetaObject<out T>>(*targets).filter { isOutsideModel(it) }.toSet()
      val rootId = owner.identify(root)
      val outsideElements = JBIterable.from(outsideTargets).flatten { findChildren(rootId, it) }.filterMap { owner.find(it) }.filter(namePredicate).collect()
      // For each remaining target, its nearest root-kind meta is located, those root elements
      // under rootId are found, and the default name search runs inside each one.
      val modelElements = JBIterable.of<BasicMetaObject<out T>>(*targets)
        .filter { it !in outsideTargets }.filterMap { getRoot(it) }
        .flatten { findChildren(rootId, it) }.filterMap { owner.find(it) as BasicRoot? }
        .flatten { r -> super.findAllByNameInScope(r, name, targets) }
        .collect()
      @Suppress("UNCHECKED_CAST")
      return modelElements.append(outsideElements as Iterable<T>)
    }

    return super.findAllByNameInScope(root, name, targets)
  }

  override fun <T : BasicElement> findAllInScope(root: BasicElement?, condition: Predicate<T>, targets: Array<BasicMetaObject<out T>>): JBIterable<T> {
    originalAssistant?.findAllInScope(root.toOriginal(), condition, targets).pullIn()
    return super.findAllInScope(root, condition, targets)
  }

  /**
   * Climbs the matcher's meta parents until a meta that casts to BasicRoot; null if the chain ends
   * first.
   */
  private fun getRoot(meta: BasicMetaObject<*>): BasicMetaObject<BasicRoot>? {
    val root = meta.tryCast(BasicRoot::class.java)
    if (root != null) return root
    val parent = getParent(meta)
    return if (parent != null) getRoot(parent) else null
  }

  /**
   * A meta is outside when it has no parent, when its parent does not list it as a child, or when
   * any ancestor is outside; ROOT kind ends the climb as inside.
   */
  private fun isOutsideModel(meta: BasicMetaObject<*>): Boolean {
    if (meta.kind == ObjectKind.ROOT) return false
    val parent = getParent(meta)
    if (parent == null)  return true
    return parent.children.indexOf(meta) == -1 || isOutsideModel(parent)

  }

  /**
   * Recursion climbs target's meta parents until reaching root's meta, then expands back down one
   * level at a time with owner.getChildren; empty if root's meta is never reached.
   */
  private fun <T : BasicElement> findChildren(root: ElementIdentity<*>, target: BasicMetaObject<T>): JBIterable<ElementIdentity<T>> {
    if (root.metaObject == target) {
      return JBIterable.of(ElementIdentity.tryCast(root, target))
    }
    else {
      val parent = getParent(target) ?: return JBIterable.empty()
      return findChildren(root, parent).flatten { owner.getChildren(it, target) }
    }
  }

  /**
   * Returns f unchanged; it only pulls in the elements of the same family on the original host
   * when every mapping step succeeds.
   */
  override fun <F : Family<*>?> access(f: F): F {
    val oa = originalAssistant ?: return f
    val family = f as? HostFamily ?: return f
    val orig = family.host.toOriginal() ?: return f
    val originalFamily = orig.getFamily(family.metaObject) ?: return f
    oa.access(originalFamily).pullIn()
    return f
  }

  fun getParent(meta: BasicMetaObject<*>?): BasicMetaObject<*>? {
    return owner.matcher.getMetaParent(meta)
  }

  /**
   * When the default parent is null, the owner's identity tree supplies it instead.
   */
  override fun getParent(e: BasicElement?): BasicElement? = super.getParent(e) ?: when {
    e != null -> owner.getParent(owner.identify(e))?.let { owner.find(it) }
    else -> null
  }

  private fun <T : BasicElement> T?.toOriginal(): T? {
    return convert(owner, owner.original, this)
  }

  private fun <T : BasicElement> T?.fromOriginal(): T? {
    return convert(owner.original, owner, this)
  }

  /**
   * Maps by identity: identify in from, find in to, then cast; null if any input is null or no
   * match exists.
   */
  private fun <T : BasicElement> convert(from: ElementOwner?, to: ElementOwner?, element: T?): T? {
    return when {
      from != null && to != null && element != null -> to.find(from.identify(element)) as? T
      else -> null
    }
  }
}
