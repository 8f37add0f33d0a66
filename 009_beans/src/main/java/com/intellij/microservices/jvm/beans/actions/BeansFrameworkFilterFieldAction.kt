/*
 * A filter field action for the beans framework, built from a supplier of its field.
 */
package com.intellij.microservices.jvm.beans.actions

import com.intellij.ui.filterField.FilterField
import com.intellij.ui.filterField.FilterFieldAction

class BeansFrameworkFilterFieldAction(fieldSupplier: () -> FilterField) : FilterFieldAction(fieldSupplier)
