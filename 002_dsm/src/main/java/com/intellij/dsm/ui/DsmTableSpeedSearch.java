package com.intellij.dsm.ui;

final class DsmTableSpeedSearch {
  private DsmTableSpeedSearch() {
  }

  static void installOn(DsmTableImpl<?> table) {
    // speed search is the IDE's own popup; the stand-in host has none
  }
}
