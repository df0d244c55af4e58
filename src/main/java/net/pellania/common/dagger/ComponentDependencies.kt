package net.pellania.common.dagger

/**
 * Маркерный интерфейс, обозначающий сущности, от которых зависит построение графа зависимостей
 */
interface ComponentDependencies
