/*
 * Accumulates statement text in one StringBuilder through chained calls that each append and
 * return the same builder. Keywords, symbols, literals, numbers and types go in verbatim,
 * identifiers pass through quoting, and qualified references defer to the dialect when one is set.
 * The text is read with getStatement or toString and reset with clear, so one builder can write
 * several statements in turn.
 */
package com.intellij.database.util;

import com.intellij.database.dialects.base.AbstractDatabaseDialect;
import com.intellij.database.model.DasObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.regex.Pattern;

/** Writes the text of a statement piece by piece, quoting identifiers as needed. */
public class DdlBuilder {
  /**
   * Names that need no quotes: a letter, underscore or dollar sign, then letters, digits,
   * underscores or dollar signs; "a b" or "1x" gets quoted.
   */
  private static final Pattern PLAIN_IDENTIFIER = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*");

  private final AbstractDatabaseDialect dialect;
  protected final StringBuilder text = new StringBuilder();
  /**
   * Off by default, so plain names stay bare; when on, every identifier is quoted.
   */
  private boolean quoteIdentifiers;

  public DdlBuilder() {
    this(null);
  }

  public DdlBuilder(@Nullable AbstractDatabaseDialect dialect) {
    this.dialect = dialect;
  }

  public @Nullable AbstractDatabaseDialect getDialect() {
    return dialect;
  }

  public DdlBuilder quoteIdentifiers(boolean quote) {
    quoteIdentifiers = quote;
    return this;
  }

  public DdlBuilder plain(@NotNull String s) {
    text.append(s);
    return this;
  }

  public DdlBuilder keyword(@NotNull String keyword) {
    return plain(keyword);
  }

  /**
   * Joins with single spaces, none before the first or after the last: ("PRIMARY", "KEY") gives
   * "PRIMARY KEY"; no words appends nothing.
   */
  public DdlBuilder keywords(@NotNull String... keywords) {
    for (int i = 0; i < keywords.length; i++) {
      if (i > 0) space();
      keyword(keywords[i]);
    }
    return this;
  }

  public DdlBuilder symbol(@NotNull String symbol) {
    return plain(symbol);
  }

  public DdlBuilder space() {
    return plain(" ");
  }

  public DdlBuilder newLine() {
    return plain("\n");
  }

  public DdlBuilder literal(@NotNull String literal) {
    return plain(literal);
  }

  public DdlBuilder number(@NotNull Number number) {
    return plain(number.toString());
  }

  public DdlBuilder type(@NotNull String type) {
    return plain(type);
  }

  public DdlBuilder type(@NotNull com.intellij.database.model.DataType type) {
    return type(type.getSpecification());
  }

  public DdlBuilder alias(@NotNull String alias) {
    return identifier(alias);
  }

  public DdlBuilder identifier(@NotNull String name) {
    if (!quoteIdentifiers && PLAIN_IDENTIFIER.matcher(name).matches()) return plain(name);
    // Wraps the name in double quotes and doubles any quote inside it: my"tab becomes "my""tab".
    return plain("\"" + name.replace("\"", "\"\"") + "\"");
  }

  /**
   * The kind plays no part in how the name is written.
   */
  public DdlBuilder identifier(@NotNull String name, @NotNull com.intellij.database.model.ObjectKind kind) {
    return identifier(name);
  }

  public DdlBuilder identifier(@Nullable DasObject obj, @NotNull String name) {
    return identifier(name);
  }

  /** The object's name qualified as the dialect writes it. */
  public DdlBuilder qualifiedRef(@NotNull DasObject obj) {
    DasObject parent = obj.getDasParent();
    // With a dialect, the dialect writes the whole qualified name into this builder.
    if (dialect != null && parent != null) return dialect.qualifiedIdentifier(this, obj.getName(), obj, parent);
    // Without a dialect, only the direct parent qualifies the name, giving schema.table; higher
    // ancestors are left out.
    if (parent != null) identifier(parent, parent.getName()).symbol(".");
    return identifier(obj, obj.getName());
  }

  public @NotNull String getStatement() {
    return text.toString();
  }

  public DdlBuilder clear() {
    text.setLength(0);
    return this;
  }

  @Override
  public String toString() {
    return getStatement();
  }
}
