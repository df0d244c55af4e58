/*
 * Picks people from a candidate list whose names match the word being typed, then orders them for
 * display. prepareUserSuggestions chooses one matching mode depending on whether the previous word
 * or the current word starts with "@", and each pass adds only persons whose id has not been added
 * yet. sortPersons then ranks the matches using the cached task's approval participants, ids from
 * ServerCompletionHelper and the current user's organization.
 */
package net.pellania.androidclient.newdesign.user_mention

import net.pellania.androidclient.P
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.ServerCompletionHelper
import net.pellania.androidclient.service.CacheController

class UserMentionSuggestionHelper(private val mCacheController: CacheController,
		private val mCurrentTaskId: Int = 0) : UserMentionContract.SuggestionHelper {

	override fun prepareUserSuggestions(currentWord: String, extraWord: String?,
                                        fullSuggestionsList: List<Person>): List<Person> {

		if (fullSuggestionsList.isEmpty()) {
			return listOf()
		}

		// Ids already taken, so a person is added once even when several passes match or the input
		// repeats an entry.
		val addedPersonId = HashSet<Int>()
		val suggestionsSet = HashSet<Person>()
		val addToResult: (Person.() -> Boolean) -> Unit = { predicate ->
			for (person in fullSuggestionsList) {
				if (!addedPersonId.contains(person.id) && predicate(person)) {
					addedPersonId.add(person.id)
					suggestionsSet.add(person)
				}
			}
		}

		// Previous word is a mention like "@Anna": one name must equal "Anna" case-insensitively
		// and the other must start with the current word, so "@Anna Sm" finds Anna Smith.
		if (extraWord != null && extraWord.startsWith("@")) {
			val extraWordPureMention = extraWord.removePrefix("@")

			addToResult {
				extraWordPureMention.equals(firstName, true) && lastName?.startsWith(currentWord, true) == true
						|| extraWordPureMention.equals(lastName, true) && firstName?.startsWith(currentWord, true) == true
			}
		} else if (currentWord.startsWith("@")) {
			val currentWordPureMention = currentWord.removePrefix("@")

			addToResult {
				lastName?.startsWith(currentWordPureMention, true) == true
						|| firstName?.startsWith(currentWordPureMention, true) == true
			}

		} else {
			// A plain two-word match needs a previous word of at least 3 characters and a current
			// word of at least 2, so "Anna Sm" qualifies but "Al Sm" does not.
			if (extraWord != null && extraWord.length >= 3 && currentWord.length >= 2) {
				addToResult {
					extraWord.equals(firstName, true) && lastName?.startsWith(currentWord, true) == true
							|| extraWord.equals(lastName, true) && firstName?.startsWith(currentWord, true) == true
				}
			}

			// A lone bare word needs at least 4 characters, so "Smi" adds nothing in this pass.
			if (currentWord.length >= 4) {
				addToResult {
					lastName?.startsWith(currentWord, true) == true
							|| firstName?.startsWith(currentWord, true) == true
				}
			}
		}

		return sortPersons(suggestionsSet)
	}

	private fun sortPersons(setToSort: Set<Person>): MutableList<Person> {
		val result = setToSort.toMutableList()
		val currentTask = mCacheController.getTask(mCurrentTaskId)

		// Flattens the per-step approval lists, skipping null steps and null entries, into a set
		// of participant ids; a missing task gives an empty set.
		val currentTaskParticipants = currentTask?.approvalsListBySteps?.let { approvals ->
			approvals.filterNotNull().flatMap { it.filterNotNull() }.map { it.personId }.toHashSet()
		} ?: setOf()

		val currentOrgId = P.ac().getUser(mCacheController.userID).orgId
		val connectedPersons = ServerCompletionHelper.getFeatureFlagCorrespondingPersonIds(mCacheController)

		// Order: current user, task participants, connected persons, same organization, then by name
		result.sortWith(Comparator { lhs, rhs ->
			when {
				// The current user sorts first before any other rule is checked.
				lhs.id == mCacheController.userID -> -1
				rhs.id == mCacheController.userID -> 1
				currentTaskParticipants.contains(lhs.id) &&
						!currentTaskParticipants.contains(rhs.id) -> -1
				currentTaskParticipants.contains(rhs.id) &&
						!currentTaskParticipants.contains(lhs.id) -> 1
				connectedPersons.contains(lhs.id) && !connectedPersons.contains(rhs.id) -> -1
				connectedPersons.contains(rhs.id) && !connectedPersons.contains(lhs.id) -> 1
				currentOrgId == lhs.orgId && currentOrgId != rhs.orgId -> -1
				currentOrgId == rhs.orgId && currentOrgId != lhs.orgId -> 1
				else -> {
					// When no group rule separates the two, they are ordered by first name, then
					// by last name, ignoring case.
					val firstNameComparison = lhs.firstName.compareTo(rhs.firstName, true)
					if (firstNameComparison != 0) {
						return@Comparator firstNameComparison
					}

					lhs.lastName.compareTo(rhs.lastName, true)
				}
			}
		})

		return result
	}
}
