// Stand-in for the IDE's file downloader.
package com.intellij.util.download;

import com.intellij.openapi.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface FileDownloader {
  List<Pair<File, DownloadableFileDescription>> download(File targetDir) throws IOException;
}
