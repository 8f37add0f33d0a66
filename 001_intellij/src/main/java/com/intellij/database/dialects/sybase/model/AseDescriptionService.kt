/*
 * A single shared DescriptionService for this dialect, adding nothing to it.
 */
package com.intellij.database.dialects.sybase.model

import com.intellij.database.model.DescriptionService

object AseDescriptionService : DescriptionService()
