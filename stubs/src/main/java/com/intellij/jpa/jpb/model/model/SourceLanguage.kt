// Stand-in for JPA Buddy's source languages of generated code.
package com.intellij.jpa.jpb.model.model

import com.intellij.lang.Language
import com.intellij.lang.java.JavaLanguage

enum class SourceLanguage(val language: Language) { JAVA(JavaLanguage.INSTANCE) }
