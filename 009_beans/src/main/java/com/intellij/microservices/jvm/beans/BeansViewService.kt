/*
 * Project-level service holding what the beans view shares: the registered bean providers and a
 * coroutine scope for background work. The scope's supervisor job keeps one failing child, such as
 * a single load, from cancelling the others.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Service(Service.Level.PROJECT)
class BeansViewService(private val project: Project) {
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private val changeListeners = CopyOnWriteArrayList<suspend () -> Unit>()

  /**
   * Read from the extension point on each access, so the list reflects the providers registered at
   * that moment.
   */
  val availableProviders: List<BeansProvider> get() = EP_NAME.extensionList

  /** Only one framework has beans: the view does not need to tell them apart. */
  val isExclusive: Boolean get() = availableProviders.size == 1

  fun addChangeListener(listener: suspend () -> Unit) {
    changeListeners.add(listener)
  }

  companion object {
    /**
     * The extension point that bean providers register with.
     */
    val EP_NAME: ExtensionPointName<BeansProvider> = ExtensionPointName.create("com.intellij.microservices.jvm.beansProvider")

    fun getInstance(project: Project): BeansViewService = project.service()
  }
}
