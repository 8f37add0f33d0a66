/*
 * A single Language object whose ID is "MongoJS".
 */
package com.intellij.database.script

import com.intellij.lang.Language

object MongoJSLanguage : Language("MongoJS")
