/*
 * Marks builder DSLs so nested blocks cannot implicitly reach an outer builder's receiver.
 */
package net.pellania.whitetea.core

@DslMarker
annotation class OperationsBuilderDsl
