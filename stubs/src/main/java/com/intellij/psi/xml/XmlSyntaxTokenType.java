// Stand-in for the IDE's XML token types of the new syntax API.
package com.intellij.psi.xml;

import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.platform.syntax.SyntaxElementTypeSet;

import static com.intellij.platform.syntax.SyntaxElementTypeSetKt.syntaxElementTypeSetOf;

/**
 * Only part of the XML tokens are defined here; the IDE's class also has others, such as the data
 * characters of tag text.
 */
public final class XmlSyntaxTokenType {
  public static final SyntaxElementType XML_START_TAG_START = new SyntaxElementType("XML_START_TAG_START");
  public static final SyntaxElementType XML_END_TAG_START = new SyntaxElementType("XML_END_TAG_START");
  public static final SyntaxElementType XML_TAG_END = new SyntaxElementType("XML_TAG_END");
  public static final SyntaxElementType XML_EMPTY_ELEMENT_END = new SyntaxElementType("XML_EMPTY_ELEMENT_END");
  public static final SyntaxElementType XML_TAG_NAME = new SyntaxElementType("XML_TAG_NAME");
  public static final SyntaxElementType XML_NAME = new SyntaxElementType("XML_NAME");
  public static final SyntaxElementType XML_EQ = new SyntaxElementType("XML_EQ");
  public static final SyntaxElementType XML_ATTRIBUTE_VALUE_START_DELIMITER = new SyntaxElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER");
  public static final SyntaxElementType XML_ATTRIBUTE_VALUE_TOKEN = new SyntaxElementType("XML_ATTRIBUTE_VALUE_TOKEN");
  public static final SyntaxElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new SyntaxElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER");
  public static final SyntaxElementType XML_WHITE_SPACE = new SyntaxElementType("XML_WHITE_SPACE");
  public static final SyntaxElementType XML_REAL_WHITE_SPACE = new SyntaxElementType("XML_REAL_WHITE_SPACE");
  public static final SyntaxElementType XML_COMMENT_START = new SyntaxElementType("XML_COMMENT_START");
  public static final SyntaxElementType XML_COMMENT_CHARACTERS = new SyntaxElementType("XML_COMMENT_CHARACTERS");
  public static final SyntaxElementType XML_COMMENT_END = new SyntaxElementType("XML_COMMENT_END");

  public static final SyntaxElementTypeSet COMMENTS = syntaxElementTypeSetOf(XML_COMMENT_START, XML_COMMENT_CHARACTERS, XML_COMMENT_END);
  public static final SyntaxElementTypeSet WHITESPACES = syntaxElementTypeSetOf(XML_WHITE_SPACE, XML_REAL_WHITE_SPACE);
}
