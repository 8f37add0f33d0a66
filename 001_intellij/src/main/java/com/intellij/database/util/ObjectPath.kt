package com.intellij.database.util

import com.intellij.database.model.ObjectKind

/** Where an object is in a model: its kind and name, under its parent's path. */
class ObjectPath(val kind: ObjectKind, val name: String, val parent: ObjectPath? = null)
