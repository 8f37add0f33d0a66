// Stand-in for the IDE's inspection profile manager of a project: a profile's tool settings are changed in place.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.ide.plugins.PluginHost;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;

import java.util.function.Consumer;

/**
 * Edits reach the registered tools directly, not a stored project profile as in the IDE.
 */
public class InspectionProjectProfileManager {
  public static InspectionProjectProfileManager getInstance(Project project) {
    return project.getService(InspectionProjectProfileManager.class);
  }

  public Profile getCurrentProfile() {
    return new Profile();
  }

  public static class Profile {
    @SuppressWarnings("unchecked")
    public <T> void modifyToolSettings(Key<T> shortNameKey, PsiElement element, Consumer<? super T> toolConsumer) {
      for (Object tool : PluginHost.get().extensions("com.intellij.localInspection")) {
        if (tool instanceof LocalInspectionTool inspection && inspection.getShortName().equals(shortNameKey.toString())) {
          toolConsumer.accept((T)tool);
        }
      }
    }
  }
}
