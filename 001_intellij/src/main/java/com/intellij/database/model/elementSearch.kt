package com.intellij.database.model

import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.families.ModNamingFamilyImpl

/** A catalogue object known by its name. */
interface NamedObject {
  val name: String
}

/** The elements of the families already looked through, by name. */
class ElementSearchCache {
  private val indexes = HashMap<ModNamingFamilyImpl<*>, Map<String, BasicModElement>>()

  @Suppress("UNCHECKED_CAST")
  fun <E : BasicModElement> lookup(family: ModNamingFamilyImpl<E>, name: String): E? =
    (indexes.getOrPut(family) { family.associateBy { it.name } }[name] ?: family.get(name)) as E?
}

/** Finds model elements for catalogue items of type [T]. */
class ElementSearcher<T>(val cache: ElementSearchCache)

/** Finds the element of an item by the item's name. */
class NameChecker<T>(val searcher: ElementSearcher<T>, val namer: T.() -> String) {
  fun <E : BasicModElement> inFamily(family: ModNamingFamilyImpl<E>): FamilySearcher<T, E> = FamilySearcher(this, family)
}

/** Finds the element of an item in one family; one found is marked as seen again. */
open class FamilySearcher<T, E : BasicModElement>(val checker: NameChecker<T>, val family: ModNamingFamilyImpl<E>) {
  open fun find(item: T): E? =
    checker.searcher.cache.lookup(family, checker.namer(item))?.also { (it as? BasicModElementBase)?.resetSyncPending() }

  /** Also makes the element in the family where none is found, filled by [fill]. */
  @Suppress("UNCHECKED_CAST")
  fun orCreate(fill: E.(T) -> Unit): FamilySearcher<T, E> =
    orCreateElement(this) { item -> (family.createOrGet(checker.namer(item)) as E).apply { fill(item) } }
}

fun <T> searchElement(cache: ElementSearchCache): ElementSearcher<T> = ElementSearcher(cache)

fun <T> byName(searcher: ElementSearcher<T>, namer: T.() -> String): NameChecker<T> = NameChecker(searcher, namer)

/** A searcher that makes the element with [create] where [searcher] finds none. */
fun <T, E : BasicModElement> orCreateElement(searcher: FamilySearcher<T, E>, create: (T) -> E): FamilySearcher<T, E> =
  object : FamilySearcher<T, E>(searcher.checker, searcher.family) {
    override fun find(item: T): E = searcher.find(item) ?: create(item)
  }
