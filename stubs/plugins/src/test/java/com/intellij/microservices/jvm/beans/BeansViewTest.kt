package com.intellij.microservices.jvm.beans

import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.HostProject
import com.intellij.openapi.wm.HostToolWindow
import com.intellij.psi.impl.HostPsiClass
import com.intellij.psi.impl.hostAnnotation
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.filterField.FilterSearchTextField
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test
import java.awt.Component
import java.awt.Container
import java.awt.event.ActionEvent
import java.awt.event.MouseEvent
import javax.swing.JButton
import javax.swing.JFrame
import javax.swing.JMenuItem
import javax.swing.SwingUtilities

class BeansViewTest {
  private fun shownBeans(view: BeansView): List<String> {
    repeat(200) {
      var shown: List<String>? = null
      SwingUtilities.invokeAndWait {
        if (!view.beansList.isBusyLoading) shown = view.beansModel.elements().toList().map {
          if (it is ModuleItem) "[${it.module.name}]" else (it as FlatBeanItem<*, *>).shortName
        }
      }
      shown?.let { return it }
      Thread.sleep(50)
    }
    error("beans not loaded")
  }

  private fun <T : Component> find(c: Container, type: Class<T>, test: (T) -> Boolean = { true }): T? =
    c.components.firstNotNullOfOrNull { child ->
      (if (type.isInstance(child)) type.cast(child).takeIf(test) else null) ?: (child as? Container)?.let { find(it, type, test) }
    }

  @Test
  fun listsAndFiltersBeansOfTwoFrameworks() {
    val project = HostProject("shop", System.getProperty("java.io.tmpdir"))
    // beans of two frameworks in two modules: the classes with their stereotype annotations, and one class that is no bean
    val modules = listOf("orders", "web").associateWith { ModuleManager.getInstance(project).newModule("$it.iml", "JAVA_MODULE") }
    listOf("orders.OrderService" to "org.springframework.stereotype.Service", "orders.OrderRepository" to "org.springframework.stereotype.Repository",
           "web.CatalogController" to "org.springframework.stereotype.Controller", "orders.PaymentClient" to "io.micronaut.http.client.annotation.Client",
           "web.StockClient" to "io.micronaut.http.client.annotation.Client", "web.WebConfig" to "io.micronaut.context.annotation.Factory",
           "web.Prices" to "java.lang.Deprecated").forEach { (name, annotation) ->
      project.addClass(HostPsiClass("com.shop.$name", annotations = listOf(hostAnnotation(annotation))), modules[name.substringBefore('.')])
    }
    val registration = PluginHost.get().registrations("com.intellij.toolWindow").first { it.attributes["id"] == "Beans" }
    val factory = PluginHost.get().create(registration.className, project) as ToolWindowFactory
    val toolWindow = HostToolWindow("Beans")
    val frame = JFrame("Beans")
    SwingUtilities.invokeAndWait {
      factory.createToolWindowContent(project, toolWindow)
      frame.contentPane.add(toolWindow.component)
      frame.setSize(900, 500)
      frame.isVisible = true
    }
    try {
      val view = toolWindow.component.getComponent(0) as BeansView
      assertEquals(listOf("[orders]", "OrderRepository", "OrderService", "PaymentClient",
                          "[web]", "CatalogController", "StockClient", "WebConfig"), shownBeans(view))

      // the Framework filter of the toolbar: its popup's choice of one framework
      SwingUtilities.invokeAndWait {
        find(view, JButton::class.java) { it.text == "Framework" }!!.doClick()
        find(frame.layeredPane, JMenuItem::class.java) { it.text == "Micronaut" }!!.doClick()
      }
      assertEquals(listOf("[orders]", "PaymentClient", "[web]", "StockClient", "WebConfig"), shownBeans(view))

      // a word typed into the search field after the framework filter, then Enter
      val field = find(view, FilterSearchTextField::class.java)!!
      SwingUtilities.invokeAndWait {
        assertEquals("framework: micronaut", field.text)
        assertNotNull(find(view, JButton::class.java) { it.text == "Framework: micronaut" })
        field.text = "${field.text} stock"
        field.textEditor.actionListeners.forEach { it.actionPerformed(ActionEvent(field.textEditor, 0, "")) }
      }
      assertEquals(listOf("[web]", "StockClient"), shownBeans(view))

      // blank module, framework and filter are skipped by the view: every bean again
      SwingUtilities.invokeAndWait { view.showBeans(" ", "", " ") }
      assertEquals(8, shownBeans(view).size)

      // a double click on a module row filters the beans by that module
      SwingUtilities.invokeAndWait {
        view.beansList.selectedIndex = 0
        view.beansList.mouseListeners.forEach { it.mouseClicked(MouseEvent(view.beansList, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)) }
      }
      assertEquals(listOf("[orders]", "OrderRepository", "OrderService", "PaymentClient"), shownBeans(view))
    }
    finally {
      SwingUtilities.invokeAndWait { frame.dispose() }
    }
  }
}
