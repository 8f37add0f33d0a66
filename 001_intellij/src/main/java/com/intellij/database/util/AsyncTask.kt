package com.intellij.database.util

import com.intellij.openapi.application.ModalityState

/**
 * Stateless: each call reads the modality current at that moment.
 */
object AsyncTask {
  /** The modality that tasks started now run in. */
  @JvmStatic
  fun getCurrentModality(): ModalityState = ModalityState.defaultModalityState()
}
