// Stand-in for the IDE's configured JDK: a name, a type, a home path, a version string and its roots.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.RootProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProjectJdkImpl implements Sdk {
  private final String myName;
  private final SdkTypeId mySdkType;
  private final String myHomePath;
  private final String myVersionString;
  private final Map<OrderRootType, List<String>> myRoots = new LinkedHashMap<>();

  public ProjectJdkImpl(String name, SdkTypeId sdkType, String homePath, String versionString) {
    myName = name;
    mySdkType = sdkType;
    myHomePath = homePath;
    myVersionString = versionString;
  }

  /** Stand-in input: a root URL of the SDK, as its SDK modificator would add it. */
  public void addRoot(String url, OrderRootType rootType) {
    myRoots.computeIfAbsent(rootType, t -> new ArrayList<>()).add(url);
  }

  @Override
  public SdkTypeId getSdkType() {
    return mySdkType;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getHomePath() {
    return myHomePath;
  }

  @Override
  public String getVersionString() {
    return myVersionString;
  }

  @Override
  public RootProvider getRootProvider() {
    return rootType -> myRoots.getOrDefault(rootType, List.of()).toArray(new String[0]);
  }
}
