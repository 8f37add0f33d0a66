// Stand-in for the Spring core's JAM look-ups: the stand-in host builds no Spring model, so no configuration is found.
package com.intellij.spring.model.jam.utils;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.model.jam.JamSpringBeanPointer;

import java.util.List;
import java.util.Set;

public class SpringJamUtils {
  public static SpringJamUtils getInstance() {
    return ApplicationManager.getApplication().getService(SpringJamUtils.class);
  }

  public Set<CommonModelElement> findStereotypeConfigurationBeans(CommonSpringModel model, List<JamSpringBeanPointer> beans, Module module) {
    // Always empty in this stub; the Spring core collects the configuration beans from the model.
    return Set.of();
  }
}
