// Stand-in for the IDE's DOM model of application.xml: its modules (web, ejb, java).
package com.intellij.javaee.application.model.xml.application;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

public interface JavaeeApplication extends DomElement {
  JavaeeModule addModule();

  interface JavaeeModule extends DomElement {
    GenericDomValue<String> getEjb();

    GenericDomValue<String> getJava();

    JavaeeWeb getWeb();
  }

  interface JavaeeWeb extends DomElement {
    GenericDomValue<String> getWebUri();

    GenericDomValue<String> getContextRoot();
  }
}
