/*
 * Builds Liquibase sequence objects for the sequences that entity id attributes take generated
 * values from, placed in the given schema with no catalog.
 */
package liquibase.ext.intellij.snapshot

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.openapi.project.Project
import liquibase.database.Database
import liquibase.structure.core.Sequence

object SequenceSnapshotGenerator {
  // The sequences that the entities' generated ids use
  class SequenceGeneratorFactory(private val database: Database, private val schemaName: String?) {
    fun compute(project: Project, entities: List<Entity>, withDefaultSequence: Boolean): List<Sequence> =
      entities.asSequence()
        .flatMap { it.attributes }
        .filter { it.isId && it.generatedStrategy in listOf(EntityAttribute.GeneratedStrategy.SEQUENCE, EntityAttribute.GeneratedStrategy.AUTO) }
        .mapNotNull { it.sequenceOrTableGeneratorName ?: if (withDefaultSequence) "hibernate_sequence" else null }
        .distinct()
        .map { Sequence(null, schemaName, it) }
        .toList()
  }
}
