// Stand-in for the IDE's XML tag PSI: a DOM element of a host XML file; its text is the element's markup.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class HostXmlTag implements XmlTag {
  private final Element myElement;
  private final PsiElement myParent;
  private final HostXmlFile myFile;
  private XmlTag[] mySubTags;

  HostXmlTag(Element element, PsiElement parent, HostXmlFile file) {
    myElement = element;
    myParent = parent;
    myFile = file;
  }

  @Override
  public String getName() {
    return myElement.getTagName();
  }

  @Override
  public String getNamespace() {
    return myElement.getNamespaceURI() == null ? "" : myElement.getNamespaceURI();
  }

  @Override
  public synchronized XmlTag[] getSubTags() {
    if (mySubTags == null) {
      List<XmlTag> tags = new ArrayList<>();
      for (Node n = myElement.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element) tags.add(new HostXmlTag((Element)n, this, myFile));
      }
      mySubTags = tags.toArray(EMPTY);
    }
    return mySubTags;
  }

  @Override
  public PsiElement[] getChildren() {
    // Only child tags are returned; the IDE's tag children also include attributes, text and
    // markup tokens.
    return getSubTags();
  }

  @Override
  public String getAttributeValue(String name) {
    return myElement.hasAttribute(name) ? myElement.getAttribute(name) : null;
  }

  @Override
  public XmlTagValue getValue() {
    return myElement::getTextContent;
  }

  @Override
  public String getText() {
    try {
      StringWriter text = new StringWriter();
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      // The text is the DOM element serialized again, so quoting, attribute order and entities can
      // differ from the file; the IDE gives the exact source text.
      transformer.transform(new DOMSource(myElement), new StreamResult(text));
      return text.toString();
    }
    catch (TransformerException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiFile getContainingFile() {
    return myFile;
  }

  @Override
  public Project getProject() {
    return myFile.getProject();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof HostXmlTag && ((HostXmlTag)o).myElement == myElement;
  }

  @Override
  public int hashCode() {
    return myElement.hashCode();
  }
}
