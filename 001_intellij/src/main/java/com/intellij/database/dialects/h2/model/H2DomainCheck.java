/*
 * A BasicCheck subtype, created by the generator with H2CreateDomainCheck.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicCheck;

public interface H2DomainCheck extends BasicCheck {
}
