// Stand-in for the IDE's plain completion variant: a lookup string, its object and type text.
package com.intellij.codeInsight.lookup;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private final Object myObject;
  private String myTypeText;

  private LookupElementBuilder(String lookupString, Object object) {
    myLookupString = lookupString;
    myObject = object;
  }

  public static LookupElementBuilder create(Object object, String lookupString) {
    return new LookupElementBuilder(lookupString, object);
  }

  public LookupElementBuilder withTypeText(String typeText) {
    // Changes this builder in place; the IDE's builder returns a new copy.
    myTypeText = typeText;
    return this;
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  public Object getObject() {
    return myObject;
  }

  public String getTypeText() {
    return myTypeText;
  }
}
