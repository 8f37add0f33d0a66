/*
 * Registers a query language inside string hosts. getLanguagesToInject goes on only for a valid
 * PsiLanguageInjectionHost, then checks isAvailable (by default, whether the project has Spring
 * Data support) and the subclass's isSuitableForInjection. It then registers one injection place
 * over the host's text in the language getLanguageToInject picks. elementsToInjectIn limits the
 * calls to injection hosts.
 */
package com.intellij.spring.data.injectors

import com.intellij.lang.Language
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.spring.data.commons.util.SpringDataUtil

/** Injects a query language into the string literals where the subclass says. */
abstract class SpringDataQLInjectorBase : MultiHostInjector {
  open fun isAvailable(context: PsiElement): Boolean = SpringDataUtil.hasSpringDataSupport(context.project)

  abstract fun isSuitableForInjection(host: PsiLanguageInjectionHost): Boolean

  abstract fun getLanguageToInject(host: PsiLanguageInjectionHost): Language

  override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
    val host = context as? PsiLanguageInjectionHost ?: return
    if (!host.isValidHost || !isAvailable(host) || !isSuitableForInjection(host)) return
    val text = host.text ?: return
    // A quoted literal such as "abc" (length 5) gets range 1..4, so only abc is injected. Any
    // other text, including a lone quote of length 1, is injected whole.
    val range = if (text.length >= 2 && text.startsWith("\"") && text.endsWith("\"")) TextRange(1, text.length - 1) else TextRange(0, text.length)
    registrar.startInjecting(getLanguageToInject(host)).addPlace(null, null, host, range).doneInjecting()
  }

  override fun elementsToInjectIn(): List<Class<out PsiElement>> = listOf(PsiLanguageInjectionHost::class.java)
}
