// Stand-in for JPA Buddy's attribute types: basic types and collection types.
package com.intellij.jpa.jpb.model.model;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Datatypes {
  public static final class BasicDatatype implements Datatype {
    private static final Map<java.lang.String, BasicDatatype> BY_FQN = new LinkedHashMap<>();

    public static final BasicDatatype String = new BasicDatatype("java.lang.String", "string");
    public static final BasicDatatype Integer = new BasicDatatype("java.lang.Integer", "number");
    public static final BasicDatatype Long = new BasicDatatype("java.lang.Long", "number");
    public static final BasicDatatype Boolean = new BasicDatatype("java.lang.Boolean", "");
    public static final BasicDatatype Date = new BasicDatatype("java.util.Date", "date");
    public static final BasicDatatype LocalDate = new BasicDatatype("java.time.LocalDate", "date");
    public static final BasicDatatype UUID = new BasicDatatype("java.util.UUID", "");
    public static final BasicDatatype PRIMITIVE_INT = new BasicDatatype("int", "primitive number");
    public static final BasicDatatype PRIMITIVE_LONG = new BasicDatatype("long", "primitive number");
    public static final BasicDatatype PRIMITIVE_BOOLEAN = new BasicDatatype("boolean", "primitive");
    public static final Map<BasicDatatype, BasicDatatype> PRIMITIVE_TO_BOXED =
      Map.of(PRIMITIVE_INT, Integer, PRIMITIVE_LONG, Long, PRIMITIVE_BOOLEAN, Boolean);

    private final java.lang.String myFqn;
    private final java.lang.String myKinds;

    private BasicDatatype(java.lang.String fqn, java.lang.String kinds) {
      myFqn = fqn;
      myKinds = kinds;
      BY_FQN.put(fqn, this);
    }

    public static BasicDatatype getInstance(java.lang.String fqn) {
      return BY_FQN.get(fqn);
    }

    /** The type of exactly this name, or null. */
    public static BasicDatatype getInstanceStrict(java.lang.String fqn) {
      return BY_FQN.get(fqn);
    }

    public java.lang.String getFqn() {
      return myFqn;
    }

    public boolean isPrimitive() {
      return myKinds.contains("primitive");
    }

    public boolean isString() {
      return myKinds.contains("string");
    }

    public boolean isNumber() {
      return myKinds.contains("number");
    }

    public boolean isDate() {
      return myKinds.contains("date");
    }

    @Override
    public java.lang.String toString() {
      return myFqn;
    }
  }

  public enum CollectionDatatype {
    List("java.util.List"), Set("java.util.Set"), Collection("java.util.Collection"), Map("java.util.Map");

    private final java.lang.String myFqn;

    CollectionDatatype(java.lang.String fqn) {
      myFqn = fqn;
    }

    public static CollectionDatatype getByFqn(java.lang.String fqn) {
      for (CollectionDatatype type : values()) {
        if (type.myFqn.equals(fqn)) return type;
      }
      return null;
    }

    public java.lang.String getClassName() {
      return myFqn.substring(myFqn.lastIndexOf('.') + 1);
    }

    public java.lang.String getPackageName() {
      return myFqn.substring(0, myFqn.lastIndexOf('.'));
    }
  }
}
