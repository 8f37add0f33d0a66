// Stand-in for the JPA model's action helpers: the logical structure element that an action works on.
package com.intellij.jpa.jpb.model.action

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys

fun getLogicalModelFromStructure(e: AnActionEvent): Any? = e.getData(PlatformCoreDataKeys.SELECTED_ITEM)
