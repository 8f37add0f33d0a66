// Stand-in for the IDE's syntax tree builder over a lexer's tokens: whitespace and comment tokens are skipped,
// markers become nodes, and getTree() prints the tree built.
package com.intellij.platform.syntax.parser;

import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.platform.syntax.SyntaxElementTypeSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HostSyntaxTreeBuilder implements SyntaxTreeBuilder {
  /** A token of the stream. */
  public record Token(SyntaxElementType type, String text) {
  }

  private final List<Token> myTokens;
  private final Set<SyntaxElementType> mySkipped = new HashSet<>();
  private final List<MarkerImpl> myEvents = new ArrayList<>();
  private int myCurrent;

  public HostSyntaxTreeBuilder(List<Token> tokens, SyntaxElementTypeSet whitespaces) {
    myTokens = new ArrayList<>(tokens);
    for (SyntaxElementType type : whitespaces) mySkipped.add(type);
    skip();
  }

  private void skip() {
    while (myCurrent < myTokens.size() && mySkipped.contains(myTokens.get(myCurrent).type())) myCurrent++;
  }

  @Override
  public SyntaxElementType getTokenType() {
    return eof() ? null : myTokens.get(myCurrent).type();
  }

  @Override
  public String getTokenText() {
    return eof() ? null : myTokens.get(myCurrent).text();
  }

  @Override
  public void advanceLexer() {
    if (!eof()) myCurrent++;
    skip();
  }

  @Override
  public boolean eof() {
    return myCurrent >= myTokens.size();
  }

  @Override
  public Marker mark() {
    MarkerImpl marker = new MarkerImpl(myCurrent);
    myEvents.add(marker);
    return marker;
  }

  @Override
  public void remapCurrentToken(SyntaxElementType type) {
    if (!eof()) myTokens.set(myCurrent, new Token(type, myTokens.get(myCurrent).text()));
  }

  @Override
  public void enforceCommentTokens(SyntaxElementTypeSet tokens) {
    for (SyntaxElementType type : tokens) mySkipped.add(type);
    skip();
  }

  @Override
  public void error(String message) {
    mark().error(message);
  }

  private final class MarkerImpl implements Marker {
    private final int myStart;
    private int myEnd = -1;
    private String myType;
    private boolean myCollapsed;
    private MarkerImpl myDone; // the done event of this start event

    MarkerImpl(int start) {
      myStart = start;
    }

    @Override
    public Marker precede() {
      MarkerImpl marker = new MarkerImpl(myStart);
      myEvents.add(myEvents.indexOf(this), marker);
      return marker;
    }

    private void finish(String type) {
      int end = myCurrent;
      while (end > myStart && mySkipped.contains(myTokens.get(end - 1).type())) end--;
      myEnd = end;
      myType = type;
      myDone = new MarkerImpl(end);
      myEvents.add(myDone);
    }

    @Override
    public void done(SyntaxElementType type) {
      finish(type.toString());
    }

    @Override
    public void collapse(SyntaxElementType type) {
      myCollapsed = true;
      finish(type.toString());
    }

    @Override
    public void drop() {
      myEvents.remove(this);
    }

    @Override
    public void error(String message) {
      finish("ERROR_ELEMENT: " + message);
    }
  }

  /** The tree built: a node or token a line, indented by depth; a collapsed node shows its text. */
  public String getTree() {
    StringBuilder out = new StringBuilder();
    List<MarkerImpl> stack = new ArrayList<>();
    int token = 0;
    for (MarkerImpl event : myEvents) {
      boolean isDone = !stack.isEmpty() && stack.get(stack.size() - 1).myDone == event;
      int position = isDone ? stack.get(stack.size() - 1).myEnd : event.myStart;
      if (!isDone && event.myDone == null) continue; // never completed
      token = tokens(out, stack, token, position);
      if (isDone) {
        stack.remove(stack.size() - 1);
        continue;
      }
      indent(out, stack.size()).append(event.myType);
      if (event.myCollapsed) {
        StringBuilder text = new StringBuilder();
        for (int i = event.myStart; i < event.myEnd; i++) text.append(myTokens.get(i).text());
        out.append(" '").append(text).append('\'');
      }
      out.append('\n');
      stack.add(event);
      if (event.myCollapsed) token = Math.max(token, event.myEnd);
    }
    tokens(out, stack, token, myTokens.size());
    return out.toString();
  }

  private int tokens(StringBuilder out, List<MarkerImpl> stack, int from, int to) {
    for (int i = from; i < to; i++) {
      Token t = myTokens.get(i);
      if (mySkipped.contains(t.type())) continue;
      indent(out, stack.size()).append(t.type()).append(" '").append(t.text()).append("'\n");
    }
    return Math.max(from, to);
  }

  private static StringBuilder indent(StringBuilder out, int depth) {
    return out.append("  ".repeat(depth));
  }
}
