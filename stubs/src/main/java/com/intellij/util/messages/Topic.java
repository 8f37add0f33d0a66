// Stand-in for the IDE's message bus topic: a name and the listener class.
package com.intellij.util.messages;

public class Topic<L> {
  private final String displayName;
  private final Class<L> listenerClass;

  public Topic(String displayName, Class<L> listenerClass) {
    this.displayName = displayName;
    this.listenerClass = listenerClass;
  }

  public enum BroadcastDirection { TO_CHILDREN, NONE, TO_PARENT }

  /**
   * The broadcast direction is ignored here, while the IDE's topic keeps it.
   */
  public Topic(Class<L> listenerClass, BroadcastDirection direction) {
    this(listenerClass);
  }

  public Topic(Class<L> listenerClass) {
    this(listenerClass.getName(), listenerClass);
  }

  public String getDisplayName() {
    return displayName;
  }

  public Class<L> getListenerClass() {
    return listenerClass;
  }

  public static <L> Topic<L> create(String displayName, Class<L> listenerClass) {
    return new Topic<>(displayName, listenerClass);
  }
}
