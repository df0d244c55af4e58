/*
 * Builds a transition list from the TransitionBuilder DSL and analyses it as a graph whose nodes
 * are the leaf sealed subclasses of a base state class. The adjacency map comes from a recursive
 * walk of sealed subclasses and feeds both the breadth-first reachability search and final-state
 * detection. generateDigraph combines the edge list and the unreachable states into Graphviz DOT
 * text.
 */
package net.pellania.whitetea.test_utils

import java.util.LinkedList
import kotlin.jvm.java
import kotlin.reflect.KClass
import net.pellania.whitetea.core.transition.Transition
import net.pellania.whitetea.core.transition.TransitionBuilder

object VisualWhiteTea {
    fun <State : Any, Message, Effect, Dependencies> getTransitions(
        transitionsBuilder: TransitionBuilder<State, Message, Effect, Dependencies>.() -> Unit): ArrayList<Transition<State, Message, Effect, Dependencies, out Message, out State, out State>> {
        // A fresh builder is created on each call, so only the transitions declared by this lambda
        // are returned.
        val transtitionsBuilder = TransitionBuilder<State, Message, Effect, Dependencies>()
        transtitionsBuilder.transitionsBuilder()
        return transtitionsBuilder.getTransitions()
    }

    /**
     * Generates DOT language output that can be used to visualize the transitions,
     * e.g. with a graphviz tool. Unreachable states are marked red.
     */
    fun <State : Any, Message, Effect, Dependencies> generateDigraph(
            baseState: KClass<State>,
            initialState: KClass<out State>,
            transitions: List<Transition<State, Message, Effect, Dependencies, out Message, out State, out State>>
    ): String {
        val builder = StringBuilder()

        // The graph is named after the base class; for example, ScreenState gives "digraph
        // ScreenStateTransitions".
        builder.append("\ndigraph ${baseState.simpleName}Transitions {")
        builder.appendLine()

        // Declares the initial state as a standalone node so it appears even without edges. Its
        // name is trimmed the same way as the edge endpoints.
        builder.append("\"${initialState.qualifiedName!!.substringAfterLast("${baseState.simpleName}.")}\"")
        builder.appendLine()

        getEdgeListGraph(transitions).forEach {
            // Emits one edge per transition, labelled with the trigger's simple class name.
            // Duplicate transitions produce duplicate edges.
            builder.append("\"${it.first.simpleStateNameWithSealedName(baseState)}\" -> \"${it.second.simpleStateNameWithSealedName(baseState)}\" [label=\" ${it.third}\"]")
            builder.appendLine()
        }

        val unreachableStates = getUnreachableStates(baseState, initialState, transitions)
        unreachableStates.forEach {
            // Red nodes mark leaf states that the search from initialState never reaches.
            builder.append("\"${it.simpleStateNameWithSealedName(baseState)}\" [color=\"red\"]")
            builder.appendLine()
        }

        builder.append("}\n")
        builder.appendLine()

        return builder.toString()
    }

    /**
     * Lists every transition as a triple of
     * <source state, target state, trigger message name>.
     */
    fun <State : Any, Message, Effect, Dependencies> getEdgeListGraph(
            transitions: List<Transition<State, Message, Effect, Dependencies, out Message, out State, out State>>
    ): List<Triple<KClass<out State>, KClass<out State>, String>> {
        val result = mutableListOf<Triple<KClass<out State>, KClass<out State>, String>>()

        transitions.forEach {
            // Keeps transition order and duplicates. The third element is the trigger's simple
            // Java class name.
            result.add(Triple(it.fromState, it.toState, it.trigger.java.simpleName))
        }

        return result
    }

    /**
     * Breadth-first search from the initial state; returns the states that are never visited.
     */
    fun <State : Any, Message, Effect, Dependencies> getUnreachableStates(
            baseState: KClass<State>,
            initialState: KClass<out State>,
            transitions: List<Transition<State, Message, Effect, Dependencies, out Message, out State, out State>>
    ): List<KClass<out State>> {
        val result = mutableListOf<KClass<out State>>()
        val visits = mutableMapOf<KClass<out State>, Boolean>()
        val queue = LinkedList<KClass<out State>>()

        val adjacencyMap = getAdjacencyMap(baseState, transitions)
        // Only leaf states start unvisited, so the initial state and every transition target must
        // be among them. A target outside this set makes the !! lookups below throw.
        adjacencyMap.keys.forEach { state -> visits[state] = false }

        val root = initialState
        queue.add(root)
        // States are marked on enqueue rather than on dequeue, so each state enters the queue at
        // most once.
        visits[root] = true

        while (queue.isNotEmpty()) {
            val state = queue.poll()!!

            val adjacents = adjacencyMap[state]!!
            for (adjacent in adjacents) {
                if (!visits[adjacent]!!) {
                    visits[adjacent] = true
                    queue.add(adjacent)
                }
            }
        }
        // Entries still false were never enqueued. For example, with A -> B and a third leaf C,
        // starting at A yields [C].
        visits.forEach {
            if (!it.value) {
                result.add(it.key)
            }
        }
        return result
    }

    fun <State : Any, Message, Effect, Dependencies> getFinalStates(
            baseState: KClass<State>,
            transitions: ArrayList<Transition<State, Message, Effect, Dependencies, out Message, out State, out State>>
    ): List<KClass<out State>> {
        val result = mutableListOf<KClass<out State>>()
        getAdjacencyMap(baseState, transitions).forEach {
            // A leaf with no outgoing transition counts as final, even if it is also unreachable.
            if (it.value.isEmpty()) {
                result.add(it.key)
            }
        }
        return result
    }

    fun <State : Any, Message, Effect, Dependencies> getAdjacencyMap(
            baseState: KClass<State>,
            transitions: List<Transition<State, Message, Effect, Dependencies, out Message, out State, out State>>
    ): Map<KClass<out State>, List<KClass<out State>>> {
        val result = mutableMapOf<KClass<out State>, MutableList<KClass<out State>>>()
        val stateNames = hashSetOf<KClass<out State>>()
        populateStateNamesSet(stateNames, baseState)
        stateNames.forEach {
            // Every leaf starts with an empty list, so states without outgoing transitions still
            // appear as keys.
            result[it] = LinkedList()
        }
        transitions.forEach {
            // The safe call drops transitions whose source is not a leaf subclass. Repeated
            // targets are kept.
            result[it.fromState]?.add(it.toState)
        }
        return result
    }

    private fun <State : Any> populateStateNamesSet(stateNames: HashSet<KClass<out State>>, stateClass: KClass<out State>) {
        for (state in stateClass.sealedSubclasses) {
            // Classes with no sealed subclasses, including non-sealed ones, are leaves.
            // Intermediate sealed classes are traversed but never added.
            if (state.sealedSubclasses.isEmpty()) {
                stateNames.add(state)
            } else {
                populateStateNamesSet(stateNames, state as KClass<out State>)
            }
        }
    }

    /**
     * Strips everything up to and including the base class name; for example,
     * app.ScreenState.Loading.Error becomes Loading.Error. If that segment is absent, the full
     * qualified name is returned.
     */
    private fun <State : Any> KClass<out State>.simpleStateNameWithSealedName(fsmName: KClass<out State>): String {
        return this.qualifiedName!!.substringAfterLast("${fsmName.simpleName}.")
    }

}
