// Stand-in for the IDE's bean bindings used by its XML serializer: the read/write properties and public fields of a bean.
package com.intellij.util.xmlb;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

final class BeanProperties {
  private BeanProperties() {
  }

  interface Accessor {
    Class<?> type();

    Object get(Object bean) throws ReflectiveOperationException;

    void set(Object bean, Object value) throws ReflectiveOperationException;
  }

  static Map<String, Accessor> of(Class<?> beanClass) {
    Map<String, Accessor> result = new LinkedHashMap<>();
    for (Field f : beanClass.getFields()) {
      int m = f.getModifiers();
      if (Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
      result.put(f.getName(), new Accessor() {
        public Class<?> type() { return f.getType(); }
        public Object get(Object bean) throws ReflectiveOperationException { return f.get(bean); }
        public void set(Object bean, Object value) throws ReflectiveOperationException { f.set(bean, value); }
      });
    }
    try {
      for (PropertyDescriptor p : Introspector.getBeanInfo(beanClass, Object.class).getPropertyDescriptors()) {
        if (p.getReadMethod() == null || p.getWriteMethod() == null) continue;
        result.put(p.getName(), new Accessor() {
          public Class<?> type() { return p.getPropertyType(); }
          public Object get(Object bean) throws ReflectiveOperationException { return p.getReadMethod().invoke(bean); }
          public void set(Object bean, Object value) throws ReflectiveOperationException { p.getWriteMethod().invoke(bean, value); }
        });
      }
    }
    catch (IntrospectionException e) {
      throw new IllegalArgumentException(e);
    }
    return result;
  }
}
