package com.intellij.database.dialects.base.generator.producers

/** `if not exists` when the options ask for it and the dialect has it for the kind ([supported]). */
fun CreateData<*>.ifNotExists(supported: Boolean): String? = if (supported) ifNotExists() else null
