/*
 * Computes and caches a VCS-style status for database source files by comparing the file, its
 * editor document and its ORIG and USER_BASE satellite files. getStatus keeps one entry per URL
 * and rebuilds it through entryOf only when the entry's key no longer matches a key freshly built
 * from modification stamps and satellite URLs. entryOf picks a conflict, deleted, unknown,
 * modified or unmodified status, comparing text through getContent. Cache values are held softly,
 * so entries may vanish and simply be recomputed.
 */
package com.intellij.database.dataSource.srcStorage

import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.util.containers.ContainerUtil
import java.io.IOException
import java.util.concurrent.ConcurrentMap

class DbSrcFileStatus {
  class StatusEntry private constructor(private val myKey: StatusEntryKey, val status: FileStatus?) {
    val baseFileUrl: String? get() = myKey.myBaseFileUrl
    val originalFileUrl: String? get() = myKey.myOriginalFileUrl

    override fun toString(): String = "$myKey\nstatus: $status"

    /**
     * An entry stays usable only while the rebuilt key equals the stored one, so a save, an edit
     * or a satellite change forces recomputation.
     */
    fun isValid(file: VirtualFile): Boolean = StatusEntry.keyOf(file) == myKey

    private data class StatusEntryKey(
      val myStagingStamp: Long,
      val myOriginalStamp: Long,
      val myOriginalFileUrl: String?,
      val myBaseStamp: Long,
      val myBaseFileUrl: String?,
    )

    companion object {
      /**
       * Shared by every file with no satellites, no unsaved edits and no orphaned state, so all
       * such files yield equal keys.
       */
      private val NON_MODIFIED_KEY = StatusEntryKey(0, 0, null, 0, null)

      val NON_MODIFIED_ENTRY: StatusEntry = StatusEntry(NON_MODIFIED_KEY, null)

      private fun keyOf(file: VirtualFile): StatusEntryKey {
        val dbFs = file.fileSystem as? DbSrcFileSystem
        if (dbFs != null && DbSrcUtils.isSrc(file)) {
          val orig = dbFs.getSatelliteFile(file, DbSrcFileSystemCore.ItemType.ORIG, false)
          val base = dbFs.getSatelliteFile(file, DbSrcFileSystemCore.ItemType.USER_BASE, false)
          val isFileModified = orig != null || base != null
          // Orphan state is checked only when no satellite exists.
          val orphaned = !isFileModified && dbFs.isOrphaned(file)
          val documentManager: FileDocumentManager = FileDocumentManager.getInstance()
          val isDocumentModified = documentManager.isFileModified(file)
          val document: Document? = if (isDocumentModified) getDocument(file, documentManager) else null
          // The unsaved document's stamp is preferred, so editor typing changes the key before any
          // save.
          val stamp = document?.modificationStamp ?: getStamp(file)
          if (!orphaned && !isDocumentModified && !isFileModified) {
            return NON_MODIFIED_KEY
          }
          else {
            // Without satellites the file itself acts as the original, and the base falls back to
            // ORIG, so with only ORIG both URLs match; with neither, the base stamp is
            // Long.MIN_VALUE and its URL null.
            val (origFile, baseFile) = (orig ?: file) to (base ?: orig)
            return StatusEntryKey(
              stamp,
              getStamp(origFile),
              if (orphaned) null else origFile.url,
              getStamp(baseFile),
              if (baseFile != null) baseFile.url else null
            )
          }
        }
        else {
          return NON_MODIFIED_KEY
        }
      }

      fun entryOf(file: VirtualFile): StatusEntry {
        val key = keyOf(file)
        // Distinct URLs arise only when a USER_BASE satellite exists; the ORIG check on the
        // original URL then selects between the two conflict statuses.
        if (key.myOriginalFileUrl != null && key.myBaseFileUrl != null && key.myOriginalFileUrl != key.myBaseFileUrl) {
          // an ORIG satellite url means the object still exists in the database
          val existsInDb = DbSrcFileSystemCore.ItemType.ORIG.`is`(key.myOriginalFileUrl!!)
          val status = if (existsInDb) FileStatus.MERGED_WITH_CONFLICTS
          else FileStatus.MERGED_WITH_PROPERTY_CONFLICTS
          return StatusEntry(key, status)
        }
        // Null when the file is orphaned, when the key is NON_MODIFIED_KEY, or when the URL no
        // longer resolves.
        val baseFile = key.myOriginalFileUrl?.let { VirtualFileManager.getInstance().findFileByUrl(it) }
        return if (baseFile == null) {
          if (DbSrcFileSystem.getInstance().isOrphaned(file)) {
            StatusEntry(key, FileStatus.DELETED)
          }
          else if (key.myOriginalStamp == key.myStagingStamp) {
            NON_MODIFIED_ENTRY
          }
          else {
            StatusEntry(key, FileStatus.UNKNOWN)
          }
        }
        else {
          // Saved disk text of the file against the base's latest document text; equal text gives
          // a null status, the same as unmodified.
          StatusEntry(key, if (getContent(file, false) == getContent(baseFile, true)) null else FileStatus.MODIFIED)
        }
      }
    }
  }

  private val myCache: ConcurrentMap<String, StatusEntry> = ContainerUtil.createConcurrentSoftValueMap()

  fun getStatus(file: VirtualFile): StatusEntry {
    val url = file.url
    assert(DbSrcUtils.isDbSrcFile(file)) { "DbSrcFile expected, got: $url" }
    // Directories and invalid files bypass the cache entirely.
    if (file.isDirectory || !file.isValid) {
      return StatusEntry.NON_MODIFIED_ENTRY
    }
    else {
      var entry = myCache[url]
      if (entry == null || !entry.isValid(file)) {
        entry = StatusEntry.entryOf(file)
        myCache[url] = entry
      }
      return entry
    }
  }

  companion object {
    private fun getStamp(baseFile: VirtualFile?): Long {
      // Long.MIN_VALUE marks an absent file within the key.
      return if (baseFile != null) baseFile.getModificationStamp() else Long.MIN_VALUE
    }

    fun getContent(vFile: VirtualFile?, latest: Boolean): String? {
      if (vFile == null) return null
      val instance: FileDocumentManager = FileDocumentManager.getInstance()
      val document = getDocument(vFile, instance) ?: return null
      // With unsaved edits and latest false, the on-disk text is read instead; an IOException
      // yields null.
      if (!latest && FileDocumentManager.getInstance().isDocumentUnsaved(document)) {
        return try {
          VfsUtilCore.loadText(vFile)
        }
        catch (e: IOException) {
          null
        }
      }
      else {
        return document.text
      }
    }

    private fun getDocument(file: VirtualFile, documentManager: FileDocumentManager): Document? {
      // Fetching the document inside a read action lets status checks run off the event thread.
      return ReadAction.compute<Document?, RuntimeException>(ThrowableComputable { documentManager.getDocument(file) })
    }
  }
}
