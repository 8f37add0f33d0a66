package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.AbstractDatabaseDialect;
import com.intellij.ide.plugins.PluginHost;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DbImplUtilCore {
  private DbImplUtilCore() {
  }

  public static void putOrRemove(java.util.Properties props, String key, String value) { if (value == null) props.remove(key); else props.put(key, value); }

  /** The dialect registered under {@code com.intellij.database.dialect} for the database, or null. */
  public static @Nullable AbstractDatabaseDialect getDatabaseDialect(@NotNull Dbms dbms) {
    for (PluginHost.Registration r : PluginHost.get().registrations("com.intellij.database.dialect")) {
      Object dialect;
      try {
        dialect = PluginHost.get().create(r, null);
      }
      catch (IllegalStateException e) {
        continue; // a dialect that fails to load is left out, as the IDE does
      }
      if (dialect instanceof AbstractDatabaseDialect && ((AbstractDatabaseDialect)dialect).getDbms() == dbms) {
        return (AbstractDatabaseDialect)dialect;
      }
    }
    return null;
  }

  public static @NotNull DdlBuilder createBuilderForUIExec(@Nullable AbstractDatabaseDialect dialect) {
    return new DdlBuilder(dialect);
  }

  public enum StringLiteralDecorator {
    PLAIN;

    /** The text as a string literal of the database: double-quoted for MongoDB, else single-quoted. */
    public @NotNull String decorate(@NotNull String text, @NotNull Dbms dbms) {
      char quote = dbms.isMongo() ? '"' : '\'';
      return quote + text.replace("\\", "\\\\").replace(String.valueOf(quote), "\\" + quote) + quote;
    }
  }
}
