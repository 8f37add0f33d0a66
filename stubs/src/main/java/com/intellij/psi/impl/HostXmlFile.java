// Stand-in for the IDE's XML file PSI: the file's content read as XML tags.
package com.intellij.psi.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class HostXmlFile extends HostPsiFile implements XmlFile {
  private XmlTag myRootTag;

  public HostXmlFile(PsiManager manager, VirtualFile file) {
    super(manager, file);
  }

  @Override
  public synchronized XmlTag getRootTag() {
    if (myRootTag == null) {
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        var root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(getText().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        myRootTag = new HostXmlTag(root, this, this);
      }
      catch (Exception e) {
        // Malformed XML gives null here, retried each call; the IDE's tolerant parser still builds
        // a root tag.
        return null;
      }
    }
    return myRootTag;
  }

  @Override
  public XmlDocument getDocument() {
    return this::getRootTag;
  }
}
