/*
 * Defines one shared OrmFramework object named Liquibase, with two empty sets, all three
 * MappingFeatures flags false and the Liquibase provider icon.
 */
package com.intellij.liquibase.common.orm

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.orm.model.OrmFramework

object LiquibaseOrmFramework : OrmFramework(
    "Liquibase",
    emptySet(),
    emptySet(),
    MappingFeatures(false, false, false),
    AllIcons.Providers.Liquibase
)
