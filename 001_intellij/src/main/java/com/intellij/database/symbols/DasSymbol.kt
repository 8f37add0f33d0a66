package com.intellij.database.symbols

/** A named thing SQL text may refer to (an object of the model, a variable). */
interface DasSymbol
