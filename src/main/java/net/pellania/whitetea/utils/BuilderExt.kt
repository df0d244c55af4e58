/*
 * Adds `+` to UpdateBuilder: a command or an effect is appended through the builder's commands or
 * effects block, and the same builder is returned so `builder + a + b` chains.
 */
package net.pellania.whitetea.utils

import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.UpdateBuilder

operator fun <State, Message, Effect, Dependencies> UpdateBuilder<State, Message, Effect, Dependencies>.plus(
    command: Command<Dependencies, out Message>
): UpdateBuilder<State, Message, Effect, Dependencies> {
    commands { +command }
    return this
}

operator fun <State, Message, Effect, Dependencies> UpdateBuilder<State, Message, Effect, Dependencies>.plus(
    effect: Effect
): UpdateBuilder<State, Message, Effect, Dependencies> {
    effects { +effect }
    return this
}
