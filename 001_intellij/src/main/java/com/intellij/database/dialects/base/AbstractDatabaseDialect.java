package com.intellij.database.dialects.base;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.TypeHelper;
import com.intellij.database.model.DasObject;
import com.intellij.database.util.DdlBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;

/** A database's dialect, registered under {@code com.intellij.database.dialect}. */
public abstract class AbstractDatabaseDialect {
  private final TypeHelper typeHelper;

  protected AbstractDatabaseDialect(@NotNull TypeHelper typeHelper) {
    this.typeHelper = typeHelper;
  }

  public @NotNull TypeHelper getTypeHelper() {
    return typeHelper;
  }

  public abstract @NotNull Dbms getDbms();

  public abstract @NotNull String getDisplayName();

  public boolean supportsCommonTableExpression() {
    return false;
  }

  /** Whether the error says that the signed-in user must change an expired password before running statements. */
  public boolean isPasswordExpiredError(@NotNull SQLException e) {
    return false;
  }

  /** The statement that sets the signed-in user's password. */
  public @Nullable String getChangePasswordStatement(@NotNull String password) {
    return null;
  }

  /** Writes {@code qualifier.identifier}. */
  public DdlBuilder qualifiedIdentifier(@NotNull DdlBuilder builder, @NotNull String identifier, @Nullable DasObject obj, @NotNull DasObject qualifier) {
    return builder.identifier(qualifier, qualifier.getName()).symbol(".").identifier(obj, identifier);
  }
}
