/*
 * Filters and sorts the beans of every registered provider by a parsed search query and the view's
 * flags, then hands them out in fixed-size pages. The item list is computed once, on first use, so
 * a changed query or provider set needs a new cursor. next records how far paging has got, and
 * hasMoreItems compares that with the list size.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/** The beans that a query selects, handed out a page at a time. */
class BeansCursor(
  val project: Project,
  val queryParser: BeansSearchQueryParser,
  val showModules: Boolean,
  private val showFromLibraries: Boolean,
  private val showFromTests: Boolean,
) {
  val modificationCount: Long = 0L

  @Volatile
  private var loaded = 0

  /**
   * Filters apply in order: framework tag picks providers, then the library and test flags,
   * stereotype tag, module name, and finally every free word must occur in the bean name, ignoring
   * case. With showModules the sort is by module and then short name, so each module's beans sit
   * together.
   */
  private val items: List<FlatBeanItem<*, *>> by lazy {
    BeansViewService.getInstance(project).availableProviders
      .filter { queryParser.frameworks.isEmpty() || it.presentation.queryTag in queryParser.frameworks }
      .flatMap { it.getBeans(project) }
      .filter { (showFromLibraries || !it.isFromLibrary) && (showFromTests || !it.isFromTests) }
      .filter { queryParser.types.isEmpty() || it.stereotype.queryTag in queryParser.types }
      .filter { queryParser.modules.isEmpty() || it.module.name in queryParser.modules }
      .filter { item -> queryParser.words.all { item.name.contains(it, ignoreCase = true) } }
      .sortedWith(if (showModules) compareBy({ it.module.name }, { it.shortName }) else compareBy { it.shortName })
  }

  /**
   * Modules of the filtered beans whose names the query selected, each listed once.
   */
  val selectedModules: List<Module>
    get() = items.map { it.module }.distinct().filter { it.name in queryParser.modules }

  fun hasMoreItems(): Boolean = loaded < items.size

  /**
   * Example: with 70 items, next(60) returns 10 items and sets loaded to 70, so hasMoreItems turns
   * false. An offset past the end gives an empty page.
   */
  fun next(offset: Int): List<FlatBeanItem<*, *>> {
    val page = items.drop(offset).take(PAGE_SIZE)
    loaded = offset + page.size
    return page
  }

  companion object {
    const val PAGE_SIZE = 30
  }
}

/**
 * One load request: the cursor to read, the offset of its first item, and an onChanges flag.
 */
class LoadContext(val cursor: BeansCursor, val offset: Int, val onChanges: Boolean)
