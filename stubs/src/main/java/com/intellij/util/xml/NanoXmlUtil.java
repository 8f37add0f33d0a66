// Stand-in for the IDE's NanoXML driver: the JDK's namespace-aware SAX parser sends the same events.
package com.intellij.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;
import java.io.Reader;
import java.io.StringReader;

public final class NanoXmlUtil {
  public static void parse(Reader reader, NanoXmlBuilder builder) {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.newSAXParser().parse(new InputSource(reader), new DefaultHandler() {
        private Locator myLocator;

        @Override
        public void setDocumentLocator(Locator locator) {
          myLocator = locator;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
          try {
            String prefix = prefix(qName);
            builder.startElement(localName, prefix, uri, null, myLocator == null ? 0 : myLocator.getLineNumber());
            for (int i = 0; i < attributes.getLength(); i++) {
              builder.addAttribute(attributes.getLocalName(i), prefix(attributes.getQName(i)), attributes.getURI(i),
                                   attributes.getValue(i), attributes.getType(i));
            }
            builder.elementAttributesProcessed(localName, prefix, uri);
          }
          catch (Exception e) {
            throw new SAXException(e);
          }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
          try {
            builder.endElement(localName, prefix(qName), uri);
          }
          catch (Exception e) {
            throw new SAXException(e);
          }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
          try {
            // The JDK parser may hand one text run to characters in several pieces, so a builder
            // can get several addPCData calls for one run, where NanoXML gives the run in one
            // call.
            builder.addPCData(new StringReader(new String(ch, start, length)), null, myLocator == null ? 0 : myLocator.getLineNumber());
          }
          catch (Exception e) {
            throw new SAXException(e);
          }
        }
      });
    }
    catch (Exception ignored) {
      // as in the IDE: a broken document ends the parse quietly
    }
  }

  private static String prefix(String qName) {
    int i = qName.indexOf(':');
    return i < 0 ? null : qName.substring(0, i);
  }
}
