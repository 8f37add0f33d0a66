/*
 * Holds an external table's serde and format settings, location and extra properties, each with a
 * property id named like its getter. The schema name has no property id here.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.redshift.model.properties.RsExternalTableStorageType;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaPropertyId;

import java.util.List;

public interface RsExternalTable extends BasicModNamedElement {
  BasicMetaPropertyId<Object> SERIALIZATION_LIB = BasicMetaPropertyId.of("serializationLib");
  BasicMetaPropertyId<Object> INPUT_FORMAT = BasicMetaPropertyId.of("inputFormat");
  BasicMetaPropertyId<Object> OUTPUT_FORMAT = BasicMetaPropertyId.of("outputFormat");
  BasicMetaPropertyId<Object> LOCATION = BasicMetaPropertyId.of("location");
  BasicMetaPropertyId<Object> SERDE_PROPERTIES = BasicMetaPropertyId.of("serdeProperties");
  BasicMetaPropertyId<Object> PROPS = BasicMetaPropertyId.of("props");
  BasicMetaPropertyId<Object> STORAGE_TYPE = BasicMetaPropertyId.of("storageType");

  String getSerializationLib();

  String getInputFormat();

  String getOutputFormat();

  String getLocation();

  List<String> getSerdeProperties();

  List<String> getProps();

  /**
   * Implementations that don't override this report UNKNOWN, whose getSqlDefinition() is null, so
   * a caller must check before writing a storage keyword.
   */
  default RsExternalTableStorageType getStorageType() {
    return RsExternalTableStorageType.UNKNOWN;
  }

  String getSchemaName();
}
