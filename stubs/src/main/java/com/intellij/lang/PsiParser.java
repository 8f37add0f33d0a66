// Stand-in for the IDE's parser of a language: builds the tree of the builder's tokens.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiParser {
  ASTNode parse(IElementType root, PsiBuilder builder);
}
