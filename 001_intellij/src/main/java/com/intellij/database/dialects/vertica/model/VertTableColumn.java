package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModTableColumn;

public interface VertTableColumn extends BasicModTableColumn {
}
