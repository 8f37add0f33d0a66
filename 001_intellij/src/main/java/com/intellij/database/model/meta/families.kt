package com.intellij.database.model.meta

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModelFactory
import com.intellij.database.model.families.HostFamily

/** The family of the elements of kind [meta] under this element. */
fun BasicElement.getFamily(meta: BasicMetaObject<*>): HostFamily? =
  HostFamily(this, meta, BasicModelFactory.children(this).filter { BasicMetaObject.of(it) == meta })
