// Stand-in for the IDE's message bus (one per project, created by the host): subscribers by topic.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
  final Map<Topic<?>, List<Object>> subscribers = new ConcurrentHashMap<>();

  public MessageBusConnection connect(Disposable parentDisposable) {
    return new MessageBusConnection(this);
  }

  public MessageBusConnection connect() {
    return new MessageBusConnection(this);
  }

  <L> void subscribe(Topic<L> topic, L handler) {
    subscribers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
  }
}
