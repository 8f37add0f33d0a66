package com.intellij.database.script

import com.intellij.database.console.client.DatabaseScriptingSessionClient
import com.intellij.database.settings.DatabaseSettings
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange

/** The statements of a script in an editor. */
object ScriptModelUtil {
  /** The range a console action works on: the selection, else the statement at the caret or the whole script. */
  @JvmStatic
  fun getSelectedStatementsRange(client: DatabaseScriptingSessionClient, editor: Editor, option: DatabaseSettings.ExecOption): TextRange {
    val selection = editor.selectionModel
    if (selection.hasSelection()) return TextRange(selection.selectionStart, selection.selectionEnd)
    val text = editor.document.text
    if (option == DatabaseSettings.ExecOption.SCRIPT) return TextRange(0, text.length)
    val caret = editor.caretModel.offset
    return getStatementRanges(text).firstOrNull { caret in it.startOffset..it.endOffset } ?: TextRange(caret, caret)
  }

  /** The statements of a script, split at ';' outside quotes, each without its ';' and surrounding blanks. */
  private fun getStatementRanges(text: String): List<TextRange> {
    val result = ArrayList<TextRange>()
    var start = 0
    var quote: Char? = null
    for (i in 0..text.length) {
      val c = text.getOrNull(i)
      if (quote != null && c != null) {
        if (c == quote) quote = null
      }
      else if (c == '\'' || c == '"') {
        quote = c
      }
      else if (c == null || c == ';') {
        var s = start
        var e = i
        while (s < e && text[s].isWhitespace()) s++
        while (e > s && text[e - 1].isWhitespace()) e--
        if (s < e) result.add(TextRange(s, e))
        start = i + 1
      }
    }
    return result
  }
}
