// Stand-in for the IDE's EL token types.
package com.intellij.javaee.el;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

/**
 * Every type here uses Language.ANY; the IDE's EL token types belong to the EL language.
 */
public interface ELTokenType {
  IElementType EL_AND = new IElementType("EL_AND", Language.ANY);
  IElementType EL_OR = new IElementType("EL_OR", Language.ANY);
  IElementType EL_NOT_KEYWORD = new IElementType("EL_NOT_KEYWORD", Language.ANY);
  IElementType EL_NOT = new IElementType("EL_NOT", Language.ANY);
  IElementType EL_EQ = new IElementType("EL_EQ", Language.ANY);
  IElementType EL_NE = new IElementType("EL_NE", Language.ANY);
  IElementType EL_LT = new IElementType("EL_LT", Language.ANY);
  IElementType EL_GT = new IElementType("EL_GT", Language.ANY);
  IElementType EL_LE = new IElementType("EL_LE", Language.ANY);
  IElementType EL_GE = new IElementType("EL_GE", Language.ANY);
  IElementType EL_TRUE = new IElementType("EL_TRUE", Language.ANY);
  IElementType EL_FALSE = new IElementType("EL_FALSE", Language.ANY);
  IElementType EL_NULL = new IElementType("EL_NULL", Language.ANY);
  IElementType EL_INSTANCEOF = new IElementType("EL_INSTANCEOF", Language.ANY);
  IElementType EL_EMPTY = new IElementType("EL_EMPTY", Language.ANY);
  IElementType EL_DIV = new IElementType("EL_DIV", Language.ANY);
  IElementType EL_MOD = new IElementType("EL_MOD", Language.ANY);
  IElementType EL_LESS = new IElementType("EL_LESS", Language.ANY);
  IElementType EL_GREATER = new IElementType("EL_GREATER", Language.ANY);
  IElementType EL_LESS_OR_EQUAL = new IElementType("EL_LESS_OR_EQUAL", Language.ANY);
  IElementType EL_GREATER_OR_EQUAL = new IElementType("EL_GREATER_OR_EQUAL", Language.ANY);
  IElementType EL_MINUS = new IElementType("EL_MINUS", Language.ANY);
  IElementType EL_PLUS = new IElementType("EL_PLUS", Language.ANY);
  IElementType EL_DIVISION = new IElementType("EL_DIVISION", Language.ANY);
  IElementType EL_MODULO = new IElementType("EL_MODULO", Language.ANY);
  IElementType EL_MULTIPLY = new IElementType("EL_MULTIPLY", Language.ANY);
  IElementType EL_NOT_EQUAL = new IElementType("EL_NOT_EQUAL", Language.ANY);
  IElementType EL_EQUAL = new IElementType("EL_EQUAL", Language.ANY);
  IElementType EL_AND_AND = new IElementType("EL_AND_AND", Language.ANY);
  IElementType EL_OR_OR = new IElementType("EL_OR_OR", Language.ANY);
}
