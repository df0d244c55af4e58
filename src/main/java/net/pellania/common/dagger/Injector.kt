package net.pellania.common.dagger

/**
 * Универсальный инъектор, обеспечивающий доступ к Dagger в одном формате
 */
interface Injector {

    /**
     * Получение хранилища компонентов
     */
    val componentsHolder: SingleTypeComponentsHolder
}
