// Stand-in for the IDE's dialog validations: a check of a value that gives an error message or null.
package com.intellij.openapi.ui.validation

import com.intellij.openapi.ui.ValidationInfo

fun interface DialogValidation {
  fun validate(): ValidationInfo?

  fun interface WithParameter<T> {
    fun curry(parameter: T): DialogValidation
  }
}

fun <T> validationErrorIf(message: String, isError: (T) -> Boolean): DialogValidation.WithParameter<() -> T> =
  DialogValidation.WithParameter { value -> DialogValidation { if (isError(value())) ValidationInfo(message) else null } }
