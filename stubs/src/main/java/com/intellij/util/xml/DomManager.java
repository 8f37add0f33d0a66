// Stand-in for the IDE's DOM manager: the merged model of several is the first of them.
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;

import java.util.Collection;

public class DomManager {
  private static final DomManager INSTANCE = new DomManager();

  public static DomManager getDomManager(Project project) {
    return INSTANCE;
  }

  public ModelMerger createModelMerger() {
    return new ModelMerger() {
      @Override
      public <T> T mergeModels(Class<T> aClass, Collection<? extends T> implementations) {
        // Gives the first model rather than a merged view of all of them, as the IDE does.
        return implementations.isEmpty() ? null : implementations.iterator().next();
      }
    };
  }

  public <T> DomFileElement<T> getFileElement(com.intellij.psi.xml.XmlFile file, Class<T> aClass) {
    com.intellij.psi.xml.XmlTag root = file == null ? null : file.getRootTag();
    if (root == null) return null;
    T element = com.intellij.util.xml.impl.HostDomBinding.bind(root, aClass);
    return new DomFileElement<>() {
      @Override
      public T getRootElement() {
        return element;
      }

      @Override
      public com.intellij.psi.xml.XmlFile getFile() {
        return file;
      }
    };
  }
}
