/*
 * A single bean row: the provider's bean object, its name, stereotype and module, plus an optional
 * source element used for navigation, documentation and the data context.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiElement

open class FlatBeanItem<B : Any, P : BeansProvider>(
  val bean: B,
  val provider: P,
  val name: String,
  val stereotype: BeanStereotype,
  val module: Module,
  val navigationElement: PsiElement? = null,
  val isFromLibrary: Boolean = false,
  val isFromTests: Boolean = false,
) : BeansListItem {
  /**
   * Text after the last dot, e.g. "com.a.UserService" gives "UserService"; a name without dots is
   * kept whole.
   */
  val shortName: String get() = name.substringAfterLast('.')

  open val documentationElement: PsiElement? get() = navigationElement

  /**
   * A bean without a source element counts as valid.
   */
  open val isValid: Boolean get() = navigationElement?.isValid ?: true

  open fun uiDataSnapshot(sink: DataSink) {
    navigationElement?.let { sink[CommonDataKeys.PSI_ELEMENT] = it }
  }
}
