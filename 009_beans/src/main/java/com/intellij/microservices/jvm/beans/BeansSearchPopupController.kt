package com.intellij.microservices.jvm.beans

import com.intellij.openapi.project.Project
import com.intellij.ui.filterField.FilterSearchTextField
import kotlinx.coroutines.CoroutineScope

/** Completion popup of the search field (attributes and their values): not shown by the stand-in host. */
class BeansSearchPopupController(
  private val project: Project,
  private val coroutineScope: CoroutineScope,
  private val searchTextField: FilterSearchTextField,
  private val beansList: BeansList,
) {
  /**
   * Does nothing, so no completion popup ever appears.
   */
  fun handleShowPopup() {
  }

  /**
   * Also does nothing, whatever the initial value and position.
   */
  fun showAttributesPopup(initialValue: String?, position: Int) {
  }
}
