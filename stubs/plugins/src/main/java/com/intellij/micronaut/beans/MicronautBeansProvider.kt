// Stand-in for the Micronaut plug-in's beans provider of the Beans tool window: the project's classes annotated with Micronaut bean annotations, in their modules.
package com.intellij.micronaut.beans

import com.intellij.spring.beans.StereotypeBeansProvider

class MicronautBeansProvider : StereotypeBeansProvider("Micronaut", "micronaut", mapOf(
  "jakarta.inject.Singleton" to "Singleton", "io.micronaut.context.annotation.Factory" to "Factory",
  "io.micronaut.http.client.annotation.Client" to "Client", "io.micronaut.http.annotation.Controller" to "Controller"))
