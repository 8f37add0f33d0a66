// Stand-in for the IDE's modality state of the UI thread.
package com.intellij.openapi.application;

public final class ModalityState {
  private static final ModalityState NON_MODAL = new ModalityState();

  public static ModalityState nonModal() {
    return NON_MODAL;
  }

  public static ModalityState stateForComponent(java.awt.Component component) {
    return NON_MODAL;
  }

  public static ModalityState defaultModalityState() {
    return NON_MODAL;
  }

  public static ModalityState any() {
    return NON_MODAL;
  }
}
