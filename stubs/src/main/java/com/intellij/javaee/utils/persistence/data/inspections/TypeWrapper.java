// Stand-in for the Java EE support's description of a repository flavour: its base repository and its single and collection result types.
package com.intellij.javaee.utils.persistence.data.inspections;

import java.util.ArrayList;
import java.util.List;

public class TypeWrapper {
  public final String repositoryClass;
  public final String[] simpleTypes;
  public final String[] collectionTypes;

  public TypeWrapper(String repositoryClass, String[] simpleTypes, String[] collectionTypes) {
    this.repositoryClass = repositoryClass;
    this.simpleTypes = simpleTypes;
    this.collectionTypes = collectionTypes;
  }

  public List<String> getAllSupportedTypes() {
    List<String> result = new ArrayList<>(List.of(simpleTypes));
    result.addAll(List.of(collectionTypes));
    return result;
  }
}
