// Stand-in for the IDE's DOM binding: a DOM interface (or its implementation registered under
// com.intellij.dom.implementation) is bound to an XML tag; getters read attributes ("getJdbcType" -> jdbc-type),
// sub-tags and lists of sub-tags ("getSqlTypes" -> sql-type).
package com.intellij.util.xml.impl;

import com.intellij.ide.plugins.PluginHost;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.GenericAttributeValue;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HostDomBinding {
  private static final Map<Class<?>, Class<?>> ourClasses = new ConcurrentHashMap<>();

  public static <T> T bind(XmlTag tag, Class<T> type) {
    InvocationHandler handler = (proxy, method, args) -> method.isDefault() && !method.getName().equals("getXmlTag")
                                                         ? InvocationHandler.invokeDefault(proxy, method, args)
                                                         : invoke(tag, proxy, method);
    try {
      Class<?> impl = implementation(type);
      if (impl == null) return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
      Object instance = impl.getDeclaredConstructor().newInstance();
      impl.getField("$handler").set(instance, handler);
      return type.cast(instance);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot bind " + type.getName(), e);
    }
  }

  private static Class<?> implementation(Class<?> type) throws ClassNotFoundException {
    String implName = null;
    for (PluginHost.Registration r : PluginHost.get().registrations("com.intellij.dom.implementation")) {
      if (type.getName().equals(r.attributes.get("interfaceClass"))) implName = r.className;
    }
    if (implName == null) return null;
    Class<?> base = Class.forName(implName, true, type.getClassLoader());
    return ourClasses.computeIfAbsent(base, b -> new ByteBuddy().subclass(b)
      .defineField("$handler", InvocationHandler.class, Visibility.PUBLIC)
      .method(ElementMatchers.isAbstract().or(ElementMatchers.named("getXmlTag")))
      .intercept(InvocationHandlerAdapter.toField("$handler"))
      .make().load(b.getClassLoader()).getLoaded());
  }

  private static Object invoke(XmlTag tag, Object proxy, Method method) {
    String name = method.getName();
    switch (name) {
      case "getXmlTag": return tag;
      case "toString": return "DOM " + (tag == null ? "<none>" : tag.getName());
      case "hashCode": return System.identityHashCode(proxy);
      case "equals": return false;
    }
    String property = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : name;
    Class<?> returnType = method.getReturnType();
    Type generic = method.getGenericReturnType();
    if (returnType.isAssignableFrom(GenericAttributeValue.class)) {
      String xmlName = xmlName(property);
      Class<?> valueType = argument(generic);
      // The text comes from the attribute or, failing that, from the trimmed text of the first
      // sub-tag of that name, and is read afresh on each getValue; in IntelliJ a
      // GenericAttributeValue is bound to the attribute alone.
      return (GenericAttributeValue<Object>)() -> convert(tag == null ? null : text(tag, xmlName), valueType);
    }
    if (List.class.isAssignableFrom(returnType)) {
      String xmlName = xmlName(property.endsWith("ies") ? property.substring(0, property.length() - 3) + "y"
                                                       : property.endsWith("s") ? property.substring(0, property.length() - 1) : property);
      List<Object> result = new ArrayList<>();
      if (tag != null) {
        for (XmlTag sub : tag.findSubTags(xmlName)) result.add(bind(sub, argument(generic)));
      }
      return result;
    }
    if (returnType.isInterface() && !Modifier.isFinal(returnType.getModifiers()) && method.getParameterCount() == 0) {
      return bind(tag == null ? null : tag.findFirstSubTag(xmlName(property)), returnType);
    }
    throw new UnsupportedOperationException(method.toString());
  }

  private static String text(XmlTag tag, String xmlName) {
    String value = tag.getAttributeValue(xmlName);
    if (value != null) return value;
    XmlTag sub = tag.findFirstSubTag(xmlName);
    return sub == null ? null : sub.getValue().getText().trim();
  }

  private static Object convert(String value, Class<?> type) {
    if (value == null || type == String.class || type == Object.class) return value;
    if (type == Boolean.class) return Boolean.valueOf(value);
    // Text that is not a plain decimal number throws NumberFormatException here, while IntelliJ's
    // integer converter gives null for text it cannot read.
    if (type == Integer.class) return value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
    return value;
  }

  private static Class<?> argument(Type type) {
    if (type instanceof ParameterizedType) {
      Type arg = ((ParameterizedType)type).getActualTypeArguments()[0];
      if (arg instanceof ParameterizedType) arg = ((ParameterizedType)arg).getRawType();
      if (arg instanceof Class) return (Class<?>)arg;
    }
    return Object.class;
  }

  private static String xmlName(String property) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < property.length(); i++) {
      char c = property.charAt(i);
      if (Character.isUpperCase(c) && i > 0) result.append('-');
      result.append(Character.toLowerCase(c));
    }
    return result.toString();
  }
}
