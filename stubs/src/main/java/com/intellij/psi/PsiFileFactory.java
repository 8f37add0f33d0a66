// Stand-in for the IDE's factory of PSI files made from text (project service): XML text gives an XML file.
package com.intellij.psi;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.HostXmlFile;

public class PsiFileFactory {
  private final Project myProject;

  public PsiFileFactory(Project project) {
    myProject = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    return project.getService(PsiFileFactory.class);
  }

  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
    if (!(fileType instanceof XmlFileType)) return null;
    return new HostXmlFile(PsiManager.getInstance(myProject), null) {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getText() {
        return text.toString();
      }

      @Override
      public boolean equals(Object o) {
        return o == this;
      }

      @Override
      public int hashCode() {
        return System.identityHashCode(this);
      }
    };
  }

  /** A file of the language holding the text as it is (the stand-in host parses no Java or Kotlin). */
  public PsiFile createFileFromText(String name, com.intellij.lang.Language language, CharSequence text) {
    String content = text.toString();
    Project project = myProject;
    return new PsiFile() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getText() {
        return content;
      }

      @Override
      public com.intellij.lang.Language getLanguage() {
        return language;
      }

      @Override
      public Project getProject() {
        return project;
      }
    };
  }
}
