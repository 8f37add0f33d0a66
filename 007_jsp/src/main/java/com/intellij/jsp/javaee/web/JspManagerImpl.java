package com.intellij.jsp.javaee.web;

import com.intellij.jsp.JspManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;

// The project's JSP manager (project service); the stand-in host indexes no tag library files.
public class JspManagerImpl extends JspManager {
  private final Project myProject;

  public JspManagerImpl(Project project) {
    myProject = project;
  }

  public static JspManagerImpl getInstance(Project project) {
    return (JspManagerImpl)JspManager.getInstance(project);
  }

  public XmlFile getTldFileByUri(String uri, JspFile context) {
    return null;
  }
}
