// Stand-in for the IDE's list of downloadable file set versions.
package com.intellij.util.download;

import java.util.List;

public interface DownloadableFileSetVersions<F extends DownloadableFileSetDescription> {
  List<F> fetchVersions();
}
