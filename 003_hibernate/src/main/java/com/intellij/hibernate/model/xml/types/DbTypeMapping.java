/*
 * Immutable holder for one database-to-Hibernate type mapping: a database type name and the
 * Hibernate type it maps to. It also holds length, scale, precision and not-null values. Those
 * four are boxed, so each can be null when no value was given.
 */
package com.intellij.hibernate.model.xml.types;

public final class DbTypeMapping {
  private final String myDbTypeName;
  private final String myHibernateType;
  private final Integer myLength;
  private final Integer myScale;
  private final Integer myPrecision;
  private final Boolean myNotNull;

  public DbTypeMapping(String dbTypeName, String hibernateType, Integer length, Integer scale, Integer precision, Boolean notNull) {
    myDbTypeName = dbTypeName;
    myHibernateType = hibernateType;
    myLength = length;
    myScale = scale;
    myPrecision = precision;
    myNotNull = notNull;
  }

  public String getDbTypeName() {
    return myDbTypeName;
  }

  public String getHibernateType() {
    return myHibernateType;
  }

  public Integer getLength() {
    return myLength;
  }

  public Integer getScale() {
    return myScale;
  }

  public Integer getPrecision() {
    return myPrecision;
  }

  public Boolean getNotNull() {
    return myNotNull;
  }
}
