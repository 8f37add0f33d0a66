// Stand-in for the IDE's test console set-up: a text console showing the process's output through its filters.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.util.Key;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import java.util.ArrayList;
import java.util.List;

public final class SMTestRunnerConnectionUtil {
  private SMTestRunnerConnectionUtil() {
  }

  public static ConsoleView createAndAttachConsole(String testFrameworkName, ProcessHandler handler, SMTRunnerConsoleProperties properties) {
    TextConsole console = new TextConsole();
    handler.addProcessListener(new ProcessHandler.ProcessListener() {
      @Override
      public void onTextAvailable(String text, Key<?> outputType) {
        console.print(text);
      }
    });
    return console;
  }

  private static final class TextConsole implements ConsoleView {
    private final JTextArea myText = new JTextArea();
    private final List<Filter> myFilters = new ArrayList<>();

    @Override
    public JComponent getComponent() {
      return myText;
    }

    @Override
    public void print(String text) {
      myText.append(text);
    }

    @Override
    public void addMessageFilter(Filter filter) {
      myFilters.add(filter);
    }
  }
}
