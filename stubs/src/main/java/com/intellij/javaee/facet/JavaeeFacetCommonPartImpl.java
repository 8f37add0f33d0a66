// Stand-in for the IDE's shared implementation part of Java EE facets: descriptor files from the configured URLs.
package com.intellij.javaee.facet;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileContainer;
import com.intellij.util.descriptors.ConfigFileInfo;
import com.intellij.util.descriptors.ConfigFileInfoSet;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.descriptors.ConfigFileMetaDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JavaeeFacetCommonPartImpl implements JavaeeFacetCommonPart, Disposable {
  private final JavaeeFacet myFacet;
  private final ConfigFileInfoSet myDescriptors;
  private final ConfigFileContainer myContainer;

  public JavaeeFacetCommonPartImpl(JavaeeFacet facet, ConfigFileMetaDataProvider provider, ConfigFileInfoSet descriptors) {
    myFacet = facet;
    myDescriptors = descriptors;
    myContainer = new ConfigFileContainer() {
      @Override
      public ConfigFileInfoSet getConfiguration() {
        return myDescriptors;
      }

      @Override
      public ConfigFile[] getConfigFiles() {
        List<ConfigFile> files = new ArrayList<>();
        for (ConfigFileInfo info : myDescriptors.getConfigFileInfos()) files.add(new Descriptor(info));
        return files.toArray(ConfigFile.EMPTY_ARRAY);
      }
    };
  }

  @Override
  public ConfigFileContainer getDescriptorsContainer() {
    return myContainer;
  }

  /**
   * Never changes in this stub, so caches that depend on it are not dropped when descriptors
   * change, while the IDE's part tracks those changes.
   */
  @Override
  public ModificationTracker getModificationTracker() {
    return ModificationTracker.NEVER_CHANGED;
  }

  @Override
  public Collection<VirtualFile> getDescriptors() {
    List<VirtualFile> files = new ArrayList<>();
    for (ConfigFile file : myContainer.getConfigFiles()) {
      VirtualFile virtualFile = file.getVirtualFile();
      if (virtualFile != null) files.add(virtualFile);
    }
    return files;
  }

  @Override
  public void dispose() {
  }

  private final class Descriptor implements ConfigFile {
    private final ConfigFileInfo myInfo;

    Descriptor(ConfigFileInfo info) {
      myInfo = info;
    }

    @Override
    public String getUrl() {
      return myInfo.getUrl();
    }

    @Override
    public ConfigFileMetaData getMetaData() {
      return myInfo.getMetaData();
    }

    @Override
    public ConfigFileInfo getInfo() {
      return myInfo;
    }

    @Override
    public VirtualFile getVirtualFile() {
      return VirtualFileManager.getInstance().findFileByUrl(myInfo.getUrl());
    }

    @Override
    public XmlFile getXmlFile() {
      VirtualFile file = getVirtualFile();
      PsiFile psiFile = file == null ? null : PsiManager.getInstance(myFacet.getModule().getProject()).findFile(file);
      return psiFile instanceof XmlFile ? (XmlFile)psiFile : null;
    }
  }
}
