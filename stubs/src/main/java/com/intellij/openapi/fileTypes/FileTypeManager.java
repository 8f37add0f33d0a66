// Stand-in for the IDE's file type registry: a file's type follows its extension.
package com.intellij.openapi.fileTypes;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileTypeManager {
  private static final FileTypeManager INSTANCE = new FileTypeManager();
  private final Map<String, FileType> myByExtension = new LinkedHashMap<>();

  public FileTypeManager() {
    for (FileType type : new FileType[]{StdFileTypes.JSP, StdFileTypes.JSPX, StdFileTypes.XML}) {
      associateExtension(type, type.getDefaultExtension());
    }
  }

  public static FileTypeManager getInstance() {
    return INSTANCE;
  }

  public synchronized void associateExtension(FileType type, String extension) {
    myByExtension.put(extension, type);
  }

  public synchronized FileType getFileTypeByExtension(String extension) {
    // An unknown extension gives plain text in this stub, while the IDE gives its unknown file
    // type.
    return myByExtension.getOrDefault(extension, StdFileTypes.PLAIN_TEXT);
  }

  public FileType getFileTypeByFileName(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return getFileTypeByExtension(dot < 0 ? "" : fileName.substring(dot + 1));
  }
}
