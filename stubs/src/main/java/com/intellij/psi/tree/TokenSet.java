// Stand-in for the IDE's set of token types.
package com.intellij.psi.tree;

import java.util.Set;

public final class TokenSet {
  private final Set<IElementType> myTypes;

  private TokenSet(IElementType... types) {
    myTypes = Set.of(types);
  }

  public static TokenSet create(IElementType... types) {
    return new TokenSet(types);
  }

  public boolean contains(IElementType type) {
    return myTypes.contains(type);
  }
}
