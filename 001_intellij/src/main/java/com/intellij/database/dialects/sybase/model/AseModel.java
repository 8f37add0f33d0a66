package com.intellij.database.dialects.sybase.model;

/** A model of a Sybase ASE server. */
public interface AseModel {
  AseRoot getRoot();
}
