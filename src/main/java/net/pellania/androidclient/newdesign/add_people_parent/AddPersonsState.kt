package net.pellania.androidclient.newdesign.add_people_parent

/**Различные варианты добавления пользователей **/
enum class AddPersonsState{
    ADD_TEAMMATE, ADD_PARTNER, ADD_PEOPLE_TO_ORG
}
