// Stand-in for the Java EE support's context of the repository method name parser: the keywords of each query kind.
package com.intellij.javaee.utils.persistence.data.parser;

public interface PartTreeParserContext {
  String getQueryPrefixes();

  String getCountPrefixes();

  String getExistsPrefixes();

  String getDeletePrefixes();

  default String getUpdatePrefixes() {
    return null;
  }
}
