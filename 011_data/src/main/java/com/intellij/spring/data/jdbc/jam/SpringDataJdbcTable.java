/*
 * Reads the table and schema names of a class from its @Table annotation. META creates an element
 * only for classes carrying that annotation, and each getter reads the annotation again through
 * attribute.
 */
package com.intellij.spring.data.jdbc.jam;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;

/** A class annotated with Spring Data JDBC's {@code @Table}: its table and schema names. */
public class SpringDataJdbcTable implements JamElement {
  public static final String TABLE = "org.springframework.data.relational.core.mapping.Table";

  public static final JamClassMeta<SpringDataJdbcTable> META = new JamClassMeta<>(SpringDataJdbcTable.class) {
    @Override
    public SpringDataJdbcTable getJamElement(PsiClass psiClass) {
      return psiClass.hasAnnotation(TABLE) ? new SpringDataJdbcTable(psiClass) : null;
    }
  };

  private final PsiClass myPsiClass;

  public SpringDataJdbcTable(PsiClass psiClass) {
    myPsiClass = psiClass;
  }

  /**
   * Returns the value of the first listed attribute that is neither null nor blank. Because name
   * is listed before value, name wins when both are set. Returns null when the annotation is gone
   * or every listed attribute is blank.
   */
  private String attribute(String... names) {
    PsiAnnotation table = myPsiClass.getAnnotation(TABLE);
    for (String name : names) {
      String value = table == null ? null : AnnotationUtil.getStringAttributeValue(table, name);
      if (!StringUtil.isEmptyOrSpaces(value)) return value;
    }
    return null;
  }

  public String getTableName() {
    return attribute("name", "value");
  }

  public String getSchemaName() {
    return attribute("schema");
  }
}
