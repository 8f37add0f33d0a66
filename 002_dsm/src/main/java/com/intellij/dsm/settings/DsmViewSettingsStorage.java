/*
 * Project-level service that persists the view settings in the workspace file and hands out
 * working copies bound to its single stored instance.
 */
package com.intellij.dsm.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;

@Service(value = Service.Level.PROJECT)
@State(name = "DsmViewSettings", storages = @Storage(StoragePathMacros.WORKSPACE_FILE))
public final class DsmViewSettingsStorage implements PersistentStateComponent<DsmViewSettings> {

  private final DsmViewSettings myState = new DsmViewSettings();

  @NotNull
  public static DsmViewSettings createSettingsCopy(@NotNull Project project) {
    //noinspection ConstantConditions
    return project.getService(DsmViewSettingsStorage.class).myState.createCopy();
  }

  @Override
  @NotNull
  public DsmViewSettings getState() {
    //noinspection ConstantConditions
    return myState;
  }

  @Override
  public void loadState(@NotNull DsmViewSettings state) {
    // Values are copied into the existing instance instead of replacing it, so copies already
    // handed out keep writing to the object that getState returns.
    XmlSerializerUtil.copyBean(state, myState);
  }
}
