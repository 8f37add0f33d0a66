package liquibase.ext.intellij.diff.postprorcess

// Filters a diff result in place before a change log is made from it
interface DiffResultPostProcessor {
  fun postProcessDiffResult()
}
