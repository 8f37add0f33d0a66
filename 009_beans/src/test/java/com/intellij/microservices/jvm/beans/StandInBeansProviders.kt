package com.intellij.microservices.jvm.beans

import com.intellij.openapi.module.HostModule
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/** Stand-in beans providers of two frameworks, their beans in two modules of the project. */
abstract class StandInBeansProvider(framework: String, tag: String, private val beans: List<Triple<String, String, String>>) : BeansProvider {
  override val presentation = BeansProviderPresentation(framework, tag)
  override val stereotypes get() = beans.map { it.second }.distinct().map { BeanStereotype(it, it.lowercase()) }

  override fun getBeans(project: Project): List<FlatBeanItem<*, *>> = beans.map { (name, type, module) ->
    FlatBeanItem(name, this, name, stereotypes.first { it.localizedMessage == type }, module(project, module))
  }

  companion object {
    private val modules = HashMap<Pair<Project, String>, Module>()
    fun module(project: Project, name: String) = modules.getOrPut(project to name) { HostModule(name, project) }
  }
}

class SpringBeansStandIn : StandInBeansProvider("Spring", "spring", listOf(
  Triple("com.shop.orders.OrderService", "Service", "orders"),
  Triple("com.shop.orders.OrderRepository", "Repository", "orders"),
  Triple("com.shop.web.CatalogController", "Controller", "web")))

class MicronautBeansStandIn : StandInBeansProvider("Micronaut", "micronaut", listOf(
  Triple("com.shop.orders.PaymentClient", "Client", "orders"),
  Triple("com.shop.web.StockClient", "Client", "web"),
  Triple("com.shop.web.WebConfig", "Factory", "web")))
