// Stand-in for the IDE's console history controller: a console's content file under its root type's folder and the
// action that browses the entries run in the console.
package com.intellij.execution.console;

import com.intellij.ide.scratch.ScratchFileService;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConsoleHistoryController {
  private final ConsoleRootType myRootType;
  private final String myFileExtension;
  private final String myId;
  private final LanguageConsoleView myConsole;
  private boolean myMultiline;
  private BrowseAction myBrowseAction;

  public ConsoleHistoryController(ConsoleRootType rootType, String fileExtension, String persistenceId, LanguageConsoleView console) {
    myRootType = rootType;
    myFileExtension = fileExtension;
    myId = persistenceId;
    myConsole = console;
  }

  public static VirtualFile getContentFile(ConsoleRootType rootType, String fileExtension, String id, ScratchFileService.Option option) {
    return ScratchFileService.getInstance().findFile(rootType, rootType.getContentPathName(id) + "." + fileExtension, option);
  }

  public void setMultiline(boolean multiline) {
    myMultiline = multiline;
  }

  /** Loads the content file into an empty console and creates the browse action. */
  public void install() {
    VirtualFile file = getContentFile(myRootType, myFileExtension, myId, ScratchFileService.Option.create_if_missing);
    Document document = myConsole.getConsoleEditor().getDocument();
    if (file != null && document.getText().isEmpty()) {
      try {
        document.insertString(0, Files.readString(Path.of(file.getPath())));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    myBrowseAction = createBrowseAction();
  }

  public BrowseAction getBrowseAction() {
    return myBrowseAction;
  }

  protected BrowseAction createBrowseAction() {
    return new BrowseAction();
  }

  protected int insertTextMultiline(CharSequence text, Editor editor, Document document) {
    int offset = editor.getCaretModel().getOffset();
    document.insertString(offset, text);
    return offset;
  }

  protected void setConsoleText(String text) {
    Editor editor = myConsole.getConsoleEditor();
    Document document = editor.getDocument();
    if (myMultiline) {
      editor.getCaretModel().moveToOffset(insertTextMultiline(text, editor, document));
    }
    else {
      document.replaceString(0, document.getText().length(), text);
    }
  }

  /** Browses the console's history. The IDE lists the entries in a popup; the host shows none: choose() is a pick. */
  public class BrowseAction extends AnAction {
    public String getTitle() {
      return "Browse History";
    }

    public void choose(String entry) {
      setConsoleText(entry);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
    }
  }
}
