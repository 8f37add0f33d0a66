/*
 * Pairs a namespace URI with a function name to identify an EL function whose result is escaped.
 */
package com.intellij.jsp.javaee.web.inspections.unescapedEl;

import java.util.Objects;

// An EL function whose result is escaped.
public class EscapingFunctionInfo {
  private final String myNamespaceUri;
  private final String myFunctionName;

  public EscapingFunctionInfo(String namespaceUri, String functionName) {
    myNamespaceUri = namespaceUri;
    myFunctionName = functionName;
  }

  public String getNamespaceUri() {
    return myNamespaceUri;
  }

  public String getFunctionName() {
    return myFunctionName;
  }

  @Override
  public boolean equals(Object o) {
    // Two infos are equal when both fields match, and hashCode hashes the same two fields, so the
    // type can serve as a set or map key.
    return o instanceof EscapingFunctionInfo info && myNamespaceUri.equals(info.myNamespaceUri) && myFunctionName.equals(info.myFunctionName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myNamespaceUri, myFunctionName);
  }
}
