// Stand-in for the IDE's XML bean serializer, with which its component store saves and restores a component's state:
// each property becomes <option name=".." value=".."/>.
package com.intellij.util.xmlb;

import org.jdom.Element;

import java.util.Map;

public final class XmlSerializer {
  private XmlSerializer() {
  }

  public static Element serialize(Object bean) {
    Element element = new Element(bean.getClass().getSimpleName());
    try {
      for (Map.Entry<String, BeanProperties.Accessor> e : BeanProperties.of(bean.getClass()).entrySet()) {
        Object value = e.getValue().get(bean);
        if (value != null) element.addContent(new Element("option").setAttribute("name", e.getKey()).setAttribute("value", String.valueOf(value)));
      }
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    return element;
  }

  public static <T> T deserialize(Element element, Class<T> beanClass) {
    try {
      var constructor = beanClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      T bean = constructor.newInstance();
      Map<String, BeanProperties.Accessor> properties = BeanProperties.of(beanClass);
      for (Object child : element.getChildren("option")) {
        Element option = (Element)child;
        BeanProperties.Accessor a = properties.get(option.getAttributeValue("name"));
        if (a != null) a.set(bean, convert(option.getAttributeValue("value"), a.type()));
      }
      return bean;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object convert(String value, Class<?> type) {
    if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value);
    if (type == int.class || type == Integer.class) return Integer.valueOf(value);
    if (type == long.class || type == Long.class) return Long.valueOf(value);
    if (type.isEnum()) return Enum.valueOf((Class<? extends Enum>)type, value);
    // Any other type, such as double, a nested bean or a collection, gets the raw string, which
    // the accessor then fails to set unless the type takes a String; IntelliJ's serializer
    // converts these.
    return value;
  }
}
