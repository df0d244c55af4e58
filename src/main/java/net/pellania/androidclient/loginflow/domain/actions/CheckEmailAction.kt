/*
 * CheckEmail action with an optional person id and no own serialization.
 */
package net.pellania.androidclient.loginflow.domain.actions

class CheckEmailAction(val personId: Int?): LoginFlowAction(Type.CheckEmail)
