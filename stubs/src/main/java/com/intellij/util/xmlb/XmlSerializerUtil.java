// Stand-in for the IDE's bean copy utility: copies every read/write property and public field from one bean to another.
package com.intellij.util.xmlb;

public final class XmlSerializerUtil {
  private XmlSerializerUtil() {
  }

  public static <T> void copyBean(T from, T to) {
    try {
      for (BeanProperties.Accessor a : BeanProperties.of(from.getClass()).values()) {
        a.set(to, a.get(from));
      }
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
