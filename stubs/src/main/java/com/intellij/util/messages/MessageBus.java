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

  /** A listener that hands each call on to the topic's subscribers. */
  @SuppressWarnings("unchecked")
  public <L> L syncPublisher(Topic<L> topic) {
    return (L)java.lang.reflect.Proxy.newProxyInstance(topic.getListenerClass().getClassLoader(), new Class<?>[]{topic.getListenerClass()}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      for (Object handler : subscribers.getOrDefault(topic, List.of())) method.invoke(handler, args);
      return null;
    });
  }

  <L> void subscribe(Topic<L> topic, L handler) {
    subscribers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
  }
}
