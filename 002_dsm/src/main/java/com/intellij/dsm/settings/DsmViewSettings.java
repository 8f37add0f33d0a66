/*
 * Holds the view's grouping and display options, with defaults in the field initializers. An
 * instance may point to a persistent state object. Every setter writes the value both to itself
 * and to that object, so toggling an option on a working copy also updates the stored settings,
 * while the copy's own fields stay readable on their own.
 */
package com.intellij.dsm.settings;

import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.Nullable;

public final class DsmViewSettings {

  /**
   * Null for the stored instance itself; on copies, the object their setters write through to.
   */
  private final DsmViewSettings myPersistentState;

  // Default values are stored in fields
  private boolean myGroupByModules = true;
  private boolean myGroupByModuleGroups = true;
  private boolean myGroupByPackages = true;
  private boolean myFlattenPackages = false;
  private boolean myUseGradient = true;
  private boolean myGroupCycles = false;

  public DsmViewSettings() {
    this(null);
  }

  public DsmViewSettings(@Nullable DsmViewSettings persistentState) {
    myPersistentState = persistentState;
  }

  public DsmViewSettings createCopy() {
    // A copy of a copy still points at the original persistent state, not at the intermediate
    // copy; copyBean then brings over the current option values.
    final DsmViewSettings result = new DsmViewSettings(myPersistentState != null ? myPersistentState : this);
    XmlSerializerUtil.copyBean(this, result);
    return result;
  }

  public boolean isGroupByModules() {
    return myGroupByModules;
  }

  public void setGroupByModules(boolean createModulesGroups) {
    myGroupByModules = createModulesGroups;
    // Write-through keeps the persisted value in step; every setter below follows this pattern.
    if (myPersistentState != null) {
      myPersistentState.myGroupByModules = createModulesGroups;
    }
  }

  public boolean isGroupByModuleGroups() {
    return myGroupByModuleGroups;
  }

  public void setGroupByModuleGroups(boolean createModuleGroupGroups) {
    myGroupByModuleGroups = createModuleGroupGroups;
    if (myPersistentState != null) {
      myPersistentState.myGroupByModuleGroups = createModuleGroupGroups;
    }
  }

  public boolean isGroupByPackages() {
    return myGroupByPackages;
  }

  public void setGroupByPackages(boolean groupByPackages) {
    myGroupByPackages = groupByPackages;
    if (myPersistentState != null) {
      myPersistentState.myGroupByPackages = groupByPackages;
    }
  }

  public boolean isFlattenPackages() {
    return myFlattenPackages;
  }

  public void setFlattenPackages(boolean compactPackages) {
    myFlattenPackages = compactPackages;
    if (myPersistentState != null) {
      myPersistentState.myFlattenPackages = compactPackages;
    }
  }

  public boolean isUseGradient() {
    return myUseGradient;
  }

  public void setUseGradient(boolean useGradient) {
    myUseGradient = useGradient;
    if (myPersistentState != null) {
      myPersistentState.myUseGradient = useGradient;
    }
  }

  public boolean isGroupCycles() {
    return myGroupCycles;
  }

  public void setGroupCycles(boolean groupCycles) {
    myGroupCycles = groupCycles;
    if (myPersistentState != null) {
      myPersistentState.myGroupCycles = groupCycles;
    }
  }
}
