/*
 * A hibernate.reveng.xml is written to a temporary directory, loaded through PsiManager, and
 * wrapped by DomManager as a HibernateReverseEngineering model. The test then checks how
 * getTypeConversionMap groups the sql-type entries by JDBC type.
 */
package com.intellij.hibernate.model;

import com.intellij.hibernate.model.xml.types.DbTypeMapping;
import com.intellij.hibernate.model.xml.types.HibernateReverseEngineering;
import com.intellij.openapi.project.HostProject;
import com.intellij.openapi.vfs.impl.HostVirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HibernateReverseEngineeringTest {
  @Test
  void typeMappingsGroupedByJdbcType(@TempDir Path dir) throws Exception {
    // Five entries: two VARCHAR, one NUMERIC, one with an empty jdbc-type, and a CLOB with no
    // hibernate-type. The length "x" is not a number.
    Path xml = Files.writeString(dir.resolve("hibernate.reveng.xml"), """
      <hibernate-reverse-engineering>
        <type-mapping>
          <sql-type jdbc-type="VARCHAR" hibernate-type="string" length="255" not-null="true"/>
          <sql-type jdbc-type="NUMERIC" hibernate-type="big_decimal" precision="10" scale="2"/>
          <sql-type jdbc-type="VARCHAR" hibernate-type="text" length="x"/>
          <sql-type jdbc-type="" hibernate-type="string"/>
          <sql-type jdbc-type="CLOB"/>
        </type-mapping>
      </hibernate-reverse-engineering>""");
    HostProject project = new HostProject("db", dir.toString());
    XmlFile file = (XmlFile)PsiManager.getInstance(project).findFile(new HostVirtualFile(xml));
    HibernateReverseEngineering model = DomManager.getDomManager(project).getFileElement(file, HibernateReverseEngineering.class).getRootElement();

    // The DOM root object is a generated subclass; its superclass is the hand-written
    // implementation class.
    assertEquals("HibernateReverseEngineeringImpl", model.getClass().getSuperclass().getSimpleName());
    Map<String, List<String>> map = model.getTypeConversionMap().entrySet().stream().collect(Collectors.toMap(
      Map.Entry::getKey, e -> e.getValue().stream().map(HibernateReverseEngineeringTest::text).toList()));
    // The empty jdbc-type and the CLOB entries are left out. VARCHAR keeps both mappings in
    // document order. The unparsable length "x" reads as null, and a missing not-null reads as
    // null rather than false.
    assertEquals(Map.of("VARCHAR", List.of("string 255/null/null true", "text null/null/null null"),
                        "NUMERIC", List.of("big_decimal null/2/10 null")), map);
  }

  private static String text(DbTypeMapping m) {
    // Renders a mapping as "type length/scale/precision notNull". For example, precision 10 and
    // scale 2 print as "null/2/10".
    return m.getHibernateType() + " " + m.getLength() + "/" + m.getScale() + "/" + m.getPrecision() + " " + m.getNotNull();
  }
}
