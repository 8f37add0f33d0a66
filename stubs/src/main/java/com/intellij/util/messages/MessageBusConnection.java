// Stand-in for the IDE's connection to a message bus: subscribes handlers to topics.
package com.intellij.util.messages;

public class MessageBusConnection {
  private final MessageBus bus;

  MessageBusConnection(MessageBus bus) {
    this.bus = bus;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    bus.subscribe(topic, handler);
  }
}
