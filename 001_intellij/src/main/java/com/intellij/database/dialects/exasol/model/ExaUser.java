/*
 * A user type that adds no members to BasicUser.
 */
package com.intellij.database.dialects.exasol.model;

import com.intellij.database.model.basic.BasicUser;

public interface ExaUser extends BasicUser {
}
