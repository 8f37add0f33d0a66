/*
 * Supplies the Spring Data method name prefixes, as |-separated alternatives, that a part tree
 * parser uses to classify derived methods. For example, findByName is a query, countByName a count
 * and removeByName a delete.
 */
package com.intellij.spring.data.commons.util;

import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext;

public final class SpringDataPartTreeParserContext implements PartTreeParserContext {
  /**
   * Instances come only from create.
   */
  private SpringDataPartTreeParserContext() {
  }

  public static SpringDataPartTreeParserContext create() {
    return new SpringDataPartTreeParserContext();
  }

  @Override
  public String getQueryPrefixes() {
    return "find|read|get|query|search|stream";
  }

  @Override
  public String getCountPrefixes() {
    return "count";
  }

  @Override
  public String getExistsPrefixes() {
    return "exists";
  }

  @Override
  public String getDeletePrefixes() {
    return "delete|remove";
  }

  @Override
  public String getUpdatePrefixes() {
    return "update";
  }
}
