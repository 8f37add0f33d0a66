/*
 * Helpers that decide whether SQL comments are utPLSQL annotations and whether Oracle packages,
 * package bodies and packaged routines are tests. An annotation is a comment that starts with
 * "--", then optional spaces, then "%" and the tag, compared ignoring case. Test detection and the
 * per-file and per-data-source activity checks are cached through CachedValuesManager. The file
 * check is dropped on any PSI change, the others through the DbPsiFacade tracker. A package is a
 * test when one of its source comments is a "suite" annotation. A routine is a test when its
 * parent is a test and a "test" annotation sits in the comment block right above it.
 */
@file:JvmName("UtPlSqlRunLineMarkerContributorKt")

package com.intellij.database.dialects.oracle.testing.utplsql

import com.intellij.database.Dbms
import com.intellij.database.dataSource.srcStorage.DbSrcUtils
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbElement
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.util.DbTargetUtil
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.impl.SqlFileImpl
import com.intellij.sql.psi.impl.SqlImplUtil

fun isContext(e: PsiElement?): Boolean {
  return e is PsiComment && e.text.isTagged("context")
}

fun isSuitePath(e: PsiElement?): Boolean {
  return e is PsiComment && e.text.isTagged("suitepath")
}

/**
 * Takes the text between the first '(' and the last ')', so "--%suitepath(a.b)" gives "a.b".
 * Returns null when either bracket is missing or ')' comes before '('.
 */
fun extractParams(e: PsiElement?): String? {
  val text = e?.text ?: return null
  val from = text.indexOf('(')
  val to = text.lastIndexOf(')')
  if (from == -1 || to < from) return null
  return text.substring(from + 1, to)
}

fun isUtPlSqlActive(f: PsiFile): Boolean =
  f is SqlFile && f.sqlLanguage.dbms == Dbms.ORACLE && CachedValuesManager.getCachedValue(f) {
    CachedValueProvider.Result(isUtPlSqlActiveImpl(f), PsiModificationTracker.MODIFICATION_COUNT)
  }

private fun isUtPlSqlActiveImpl(f: SqlFile): Boolean =
  SqlImplUtil.getDataSources(f).any { isUtPlSqlActive(it) }

fun isUtPlSqlActive(ds: DbDataSource): Boolean =
  ds.dbms == Dbms.ORACLE && CachedValuesManager.getCachedValue(ds) {
    CachedValueProvider.Result(isUtPlSqlActiveImpl(ds), DbPsiFacade.getInstance(ds.project))
  }

/**
 * A data source counts as having utPLSQL when it holds any object named "ut", in any letter case.
 */
private fun isUtPlSqlActiveImpl(ds: DbDataSource): Boolean =
  ds.nameIndex.getObjectsByNameInsensitive("ut").isNotEmpty()

fun isTest(e: DbElement): Boolean =
  CachedValuesManager.getCachedValue(e) {
    CachedValueProvider.Result(isTestImpl(e), DbPsiFacade.getInstance(e.project))
  }

fun CharSequence.isTagged(tag: String) = when {
  !startsWith("--") -> false
  else -> isTaggedInner(tag)
}

// Matches an annotation comment of the form "--  %tag", ignoring case
fun CharSequence.isTaggedInner(tag: String): Boolean {
  var index = 2
  // For "--  %Test", index skips the two spaces to 4, finds '%', moves to 5 and matches "test"
  // ignoring case.
  while (index < length && this[index] == ' ') index++
  if (index >= length || this[index] != '%') return false
  index++
  return when {
    index >= length -> false
    // A space right after '%' rejects the comment. An empty tag matches any other annotation.
    this[index] == ' ' -> false
    else -> startsWith(tag, index, true)
  }
}

private fun isTestImpl(e: DbElement): Boolean {
  if (!isTestable(e)) return false
  if (e.kind == ObjectKind.ROUTINE) {
    // A routine is only a test when its parent is itself a test.
    if (e.parent?.let { isTest(it) } != true) return false
  }
  if (e.kind == ObjectKind.BODY) {
    // A package body is a test exactly when its package is one.
    return e.parent?.let { isTest(it) } == true
  }

  // The source file is looked up for the package itself, or for the routine's parent.
  val dbSrcFile = DbSrcUtils.findDbSrcFile(e.dataSource, if (e.kind == ObjectKind.PACKAGE) e else e.parent, false) ?: return false
  // When the target is a group, only its first delegate is searched.
  val dbTarget = DbTargetUtil.calcTarget(e.project, dbSrcFile, e)?.let { if (it is SqlFileImpl.GroupImpl) it.delegates().first() else it } as? PsiElement ?: return false
  val isTest = when (e.kind) {
    ObjectKind.PACKAGE -> SqlImplUtil.sqlChildren(dbTarget).filter(PsiComment::class.java).find { it.text.isTagged("suite") } != null
    // Walks backwards from the routine, skipping the routine itself, through annotation comments
    // and through whitespace with at most one line break. A blank line ends the block above the
    // routine.
    ObjectKind.ROUTINE -> SqlImplUtil.revSiblings(dbTarget).skip(1).takeWhile { it is PsiComment && it.text.isTagged("") || it is PsiWhiteSpace && StringUtil.countNewLines(it.text) <= 1 }.filter(PsiComment::class.java).find { it.text.isTagged("test") } != null
    else -> false
  }
  return isTest
}

internal fun isTestable(e: DasObject): Boolean = when {
  e.kind == ObjectKind.PACKAGE -> true
  e.kind == ObjectKind.BODY && e.dasParent?.kind == ObjectKind.PACKAGE -> true
  e.kind == ObjectKind.ROUTINE && e.dasParent?.kind.let { it == ObjectKind.PACKAGE || it == ObjectKind.BODY } -> true
  else -> false
}
