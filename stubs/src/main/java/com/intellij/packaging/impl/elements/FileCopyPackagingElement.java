// Stand-in for the IDE's copy of a file into an artifact, perhaps under another name.
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.elements.PackagingElement;

public class FileCopyPackagingElement extends PackagingElement<Object> {
  private String myFilePath;
  private String myRenamedOutputFileName;

  public FileCopyPackagingElement(String filePath, String renamedOutputFileName) {
    myFilePath = filePath;
    myRenamedOutputFileName = renamedOutputFileName;
  }

  public String getFilePath() {
    return myFilePath;
  }

  public void setFilePath(String filePath) {
    myFilePath = filePath;
  }

  public String getRenamedOutputFileName() {
    return myRenamedOutputFileName;
  }

  public void setRenamedOutputFileName(String renamedOutputFileName) {
    myRenamedOutputFileName = renamedOutputFileName;
  }

  public String getName() {
    return myRenamedOutputFileName != null ? myRenamedOutputFileName : myFilePath.substring(myFilePath.lastIndexOf('/') + 1);
  }

  @Override
  public FileCopyPackagingElement copy() {
    return new FileCopyPackagingElement(myFilePath, myRenamedOutputFileName);
  }

  @Override
  public String toString() {
    return "file:" + myFilePath + (myRenamedOutputFileName == null ? "" : " as " + myRenamedOutputFileName);
  }
}
