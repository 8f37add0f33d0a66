/*
 * Changes made through a copy from DsmViewSettingsStorage are checked in the project's storage
 * service. Its state is turned into XML with XmlSerializer and JDOM's XMLOutputter, then parsed
 * back with SAXBuilder and passed to loadState of a second project that has the same base path.
 */
package com.intellij.dsm;

import com.intellij.dsm.settings.DsmViewSettings;
import com.intellij.dsm.settings.DsmViewSettingsStorage;
import com.intellij.openapi.project.HostProject;
import com.intellij.util.xmlb.XmlSerializer;

import java.io.StringReader;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// View settings changed in a copy reach the project's persistent state, are saved as XML and read back
class DsmViewSettingsTest {
  @Test
  void changedSettingsAreSavedAndRestored() throws Exception {
    HostProject project = new HostProject("saved", "/tmp/dsm-saved");
    DsmViewSettings copy = DsmViewSettingsStorage.createSettingsCopy(project);
    copy.setFlattenPackages(true);
    copy.setGroupCycles(true);
    copy.setUseGradient(false);

    DsmViewSettingsStorage storage = project.getService(DsmViewSettingsStorage.class);
    String xml = new XMLOutputter().outputString(XmlSerializer.serialize(storage.getState()));
    // The expected text is what XMLOutputter prints by default for one option element, including
    // the space before the closing "/>"; the XML is passed as the failure message.
    assertTrue(xml.contains("<option name=\"flattenPackages\" value=\"true\" />"), xml);

    HostProject reopened = new HostProject("reopened", "/tmp/dsm-saved");
    // A new HostProject with the same path does not see the first project's changes: its copy
    // starts with flattenPackages false until loadState runs.
    assertFalse(DsmViewSettingsStorage.createSettingsCopy(reopened).isFlattenPackages());
    Element read = new SAXBuilder().build(new StringReader(xml)).getRootElement();
    reopened.getService(DsmViewSettingsStorage.class).loadState(XmlSerializer.deserialize(read, DsmViewSettings.class));

    DsmViewSettings restored = DsmViewSettingsStorage.createSettingsCopy(reopened);
    assertEquals(true, restored.isFlattenPackages());
    assertEquals(true, restored.isGroupCycles());
    assertEquals(false, restored.isUseGradient());
    // groupByModules was never set on the copy, so its true value is carried through the round
    // trip untouched.
    assertEquals(true, restored.isGroupByModules());
  }
}
