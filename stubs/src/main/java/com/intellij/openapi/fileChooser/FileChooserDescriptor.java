// Stand-in for the IDE's file chooser settings.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Predicate;

public class FileChooserDescriptor {
  private final boolean myChooseFiles;
  private final boolean myChooseFolders;
  private boolean myShowHiddenFiles;
  private boolean myTreeRootVisible;
  private boolean myForcedToUseIdeaFileChooser;
  private Predicate<? super VirtualFile> myFileFilter = file -> true;

  /**
   * The jar and multiple-choice flags are dropped in this stub, while the IDE's descriptor keeps
   * and honours them.
   */
  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
    myChooseFiles = chooseFiles;
    myChooseFolders = chooseFolders;
  }

  public FileChooserDescriptor withShowHiddenFiles(boolean showHidden) {
    myShowHiddenFiles = showHidden;
    return this;
  }

  public FileChooserDescriptor withTreeRootVisible(boolean visible) {
    myTreeRootVisible = visible;
    return this;
  }

  public FileChooserDescriptor withFileFilter(Predicate<? super VirtualFile> filter) {
    myFileFilter = filter;
    return this;
  }

  public boolean isFileSelectable(VirtualFile file) {
    return file != null && (file.isDirectory() ? myChooseFolders : myChooseFiles && myFileFilter.test(file));
  }

  public boolean isForcedToUseIdeaFileChooser() {
    return myForcedToUseIdeaFileChooser;
  }

  public void setForcedToUseIdeaFileChooser(boolean forced) {
    myForcedToUseIdeaFileChooser = forced;
  }
}
