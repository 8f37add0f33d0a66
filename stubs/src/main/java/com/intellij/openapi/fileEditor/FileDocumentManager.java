// Stand-in for the IDE's file-to-document map: documents are loaded from the files' text and kept; a document is
// unsaved while its stamp differs from the stamp it had when loaded or saved.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDocumentManager {
  private final Map<VirtualFile, Document> myDocuments = new ConcurrentHashMap<>();
  private final Map<Document, Long> mySavedStamps = new ConcurrentHashMap<>();

  public static FileDocumentManager getInstance() {
    return ApplicationManager.getApplication().getService(FileDocumentManager.class);
  }

  public Document getDocument(VirtualFile file) {
    if (file.isDirectory() || !file.isValid()) return null;
    return myDocuments.computeIfAbsent(file, f -> {
      try {
        Document document = new DocumentImpl(VfsUtilCore.loadText(f));
        mySavedStamps.put(document, document.getModificationStamp());
        return document;
      }
      catch (IOException e) {
        return null;
      }
    });
  }

  public boolean isDocumentUnsaved(Document document) {
    Long saved = mySavedStamps.get(document);
    return saved != null && saved != document.getModificationStamp();
  }

  public boolean isFileModified(VirtualFile file) {
    Document document = myDocuments.get(file);
    return document != null && isDocumentUnsaved(document);
  }
}
