// Stand-in for the IDE's JPA helper (application service).
package com.intellij.persistence;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.persistence.util.PersistenceModelBrowser;

public class PersistenceHelper {
  public static PersistenceHelper getHelper() {
    return ApplicationManager.getApplication().getService(PersistenceHelper.class);
  }

  public PersistenceModelBrowser createModelBrowser() {
    return new PersistenceModelBrowser();
  }
}
