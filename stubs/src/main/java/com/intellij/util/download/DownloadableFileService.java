// Stand-in for the IDE's download service: the stand-in host reaches no download site, so it lists no versions.
package com.intellij.util.download;

import com.intellij.openapi.application.ApplicationManager;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class DownloadableFileService {
  public static DownloadableFileService getInstance() {
    return ApplicationManager.getApplication().getService(DownloadableFileService.class);
  }

  public <F extends DownloadableFileSetDescription> DownloadableFileSetVersions<F> createFileSetVersions(String groupId, URL... localUrls) {
    return List::of;
  }

  public FileDownloader createDownloader(DownloadableFileSetDescription description) {
    return targetDir -> {
      throw new IOException("no download site can be reached");
    };
  }
}
