/*
 * A list row standing for one module, drawn with a module icon.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.openapi.module.Module

class ModuleItem(val module: Module) : BeansListItem
