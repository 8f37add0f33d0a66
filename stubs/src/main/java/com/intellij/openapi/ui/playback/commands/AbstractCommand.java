// Stand-in for the IDE's performance-script command: its text and line.
package com.intellij.openapi.ui.playback.commands;

import com.intellij.openapi.ui.playback.PlaybackContext;

import java.util.concurrent.CompletableFuture;

public abstract class AbstractCommand {
  private final String text;
  private final int line;

  protected AbstractCommand(String text, int line) {
    this.text = text;
    this.line = line;
  }

  public String getText() {
    return text;
  }

  public int getLine() {
    return line;
  }

  public abstract CompletableFuture<Object> execute(PlaybackContext context);
}
