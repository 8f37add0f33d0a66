// Stand-in for the IDE's version-control status of a file.
package com.intellij.openapi.vcs;

public final class FileStatus {
  public static final FileStatus MODIFIED = new FileStatus("MODIFIED");
  public static final FileStatus DELETED = new FileStatus("DELETED");
  public static final FileStatus UNKNOWN = new FileStatus("UNKNOWN");
  public static final FileStatus MERGED_WITH_CONFLICTS = new FileStatus("MERGED_WITH_CONFLICTS");
  public static final FileStatus MERGED_WITH_PROPERTY_CONFLICTS = new FileStatus("MERGED_WITH_PROPERTY_CONFLICTS");
  private final String myId;

  private FileStatus(String id) { myId = id; }

  public String getId() { return myId; }

  @Override public String toString() { return myId; }
}
