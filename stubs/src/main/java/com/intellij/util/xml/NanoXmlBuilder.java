// Stand-in for the IDE's NanoXML event receiver.
package com.intellij.util.xml;

public interface NanoXmlBuilder {
  default void startElement(String name, String nsPrefix, String nsURI, String systemID, int lineNr) throws Exception {
  }

  default void addAttribute(String key, String nsPrefix, String nsURI, String value, String type) throws Exception {
  }

  default void elementAttributesProcessed(String name, String nsPrefix, String nsURI) throws Exception {
  }

  default void endElement(String name, String nsPrefix, String nsURI) throws Exception {
  }

  default void addPCData(java.io.Reader reader, String systemID, int lineNr) throws Exception {
  }
}
