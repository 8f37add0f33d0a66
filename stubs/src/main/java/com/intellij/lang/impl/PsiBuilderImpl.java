// Stand-in for the IDE's PSI builder over a lexer: each done marker becomes a node of its tokens, errors become error nodes.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class PsiBuilderImpl implements PsiBuilder {
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<String> myTexts = new ArrayList<>();
  private final List<MarkerImpl> myMarkers = new ArrayList<>();
  private int myCurrent;

  public PsiBuilderImpl(Lexer lexer, CharSequence text) {
    lexer.start(text);
    for (; lexer.getTokenType() != null; lexer.advance()) {
      myTypes.add(lexer.getTokenType());
      myTexts.add(text.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString());
    }
  }

  /** The builder of a language's parser definition: its whitespace and comment tokens are skipped. */
  public PsiBuilderImpl(com.intellij.openapi.project.Project project, Object file, com.intellij.lang.ParserDefinition definition, Lexer lexer,
                        Object charTable, CharSequence text, Object originalTree, Object parentLightTree) {
    lexer.start(text);
    for (; lexer.getTokenType() != null; lexer.advance()) {
      // Skipped tokens are dropped, so the built tree lacks them, unlike the IDE's builder, which
      // hides them from the parser but keeps them as leaves.
      if (definition.getWhitespaceTokens().contains(lexer.getTokenType()) || definition.getCommentTokens().contains(lexer.getTokenType())) continue;
      myTypes.add(lexer.getTokenType());
      myTexts.add(text.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString());
    }
  }

  private final class MarkerImpl implements Marker {
    final int start = myCurrent;
    int end = -1;
    IElementType type;
    String error;

    /**
     * Makes no check here, while the IDE's builder throws when a marker made after this one is
     * still open.
     */
    @Override
    public void done(IElementType type) {
      this.type = type;
      end = myCurrent;
    }

    @Override
    public void drop() {
      myMarkers.remove(this);
    }

    @Override
    public void rollbackTo() {
      myCurrent = start;
      myMarkers.subList(myMarkers.indexOf(this), myMarkers.size()).clear();
    }

    @Override
    public void error(String message) {
      error = message;
      done(null);
    }
  }

  private static final class ErrorElement extends CompositePsiElement implements PsiErrorElement {
    private final String myDescription;

    ErrorElement(String description, PsiElement[] children) {
      // Each error node gets its own new element type, unlike the IDE, where all share
      // TokenType.ERROR_ELEMENT.
      super(new IElementType("ERROR_ELEMENT", null), null, children);
      myDescription = description;
    }

    @Override
    public String getErrorDescription() {
      return myDescription;
    }
  }

  @Override
  public IElementType getTokenType() {
    return eof() ? null : myTypes.get(myCurrent);
  }

  @Override
  public String getTokenText() {
    return eof() ? null : myTexts.get(myCurrent);
  }

  @Override
  public void advanceLexer() {
    if (!eof()) myCurrent++;
  }

  @Override
  public boolean eof() {
    return myCurrent >= myTypes.size();
  }

  @Override
  public Marker mark() {
    MarkerImpl marker = new MarkerImpl();
    myMarkers.add(marker);
    return marker;
  }

  @Override
  public void error(String message) {
    mark().error(message);
  }

  @Override
  public ASTNode getTreeBuilt() {
    MarkerImpl root = myMarkers.get(0);
    return (ASTNode)build(root, 1);
  }

  // the node of a marker: its tokens, with the done markers inside it (in the order they were made) nested
  private PsiElement build(MarkerImpl marker, int next) {
    List<PsiElement> children = new ArrayList<>();
    int token = marker.start;
    for (int i = next; i < myMarkers.size(); i++) {
      MarkerImpl inner = myMarkers.get(i);
      if (inner.end < 0 || inner.start < token || inner.end > marker.end) continue;
      for (; token < inner.start; token++) children.add(new CompositePsiElement(myTypes.get(token), myTexts.get(token)));
      children.add(build(inner, i + 1));
      token = inner.end;
    }
    for (; token < marker.end; token++) children.add(new CompositePsiElement(myTypes.get(token), myTexts.get(token)));
    PsiElement[] array = children.toArray(PsiElement.EMPTY_ARRAY);
    return marker.error != null ? new ErrorElement(marker.error, array) : new CompositePsiElement(marker.type, null, array);
  }
}
