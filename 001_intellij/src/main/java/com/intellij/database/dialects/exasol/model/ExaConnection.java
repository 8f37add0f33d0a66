/*
 * Describes a named model element exposing a connection string, a user name and a Password value.
 */
package com.intellij.database.dialects.exasol.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.properties.Password;

public interface ExaConnection extends BasicModNamedElement {
  String getConnectionString();

  String getUser();

  Password getPassword();
}
