/*
 * Filters and ranks cached forms, projects, persons and catalog items, plus any Sortable items,
 * against a multiword search string using FastCompletion. With an empty search string, scoring is
 * skipped and items come back in input order, cut at top; projects still drop exclusions and those
 * with negative scores. Otherwise each item is scored into one shared UseSet array. Each positive
 * score is stored on the item through Sortable.setSortScore. A PriorityQueue keeps the best top
 * entries with the weakest at its head, and they are finally sorted highest score first, lower id
 * first on ties. Persons are only filtered by match, never ranked.
 */
package net.pellania.androidclient.helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import net.pellania.androidclient.common.FastCompletion;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.BiConsumer;

public final class ListSearcher
{
	private static final String TAG = "ListSearcher";

	/**
	 * Passing this or null as top removes the limit on results.
	 */
	public static final int TOP_UNLIMITED = -1;
	/**
	 * Only used as the initial capacity of the result list or queue when no limit is given.
	 */
	public static final int TOP_DEFAULT = 50;
	
	public static List<Form> getFormHeaders(Integer top, Iterable<Integer> forms, String searchString, CacheController cache)
	{
		final FastCompletion searcher = FastCompletion.CreateMultiwordSearch(searchString);
		final PriorityQueue<Form> queue;
		// One array reused for every item; each scoring call clears it before GetMatchQuality
		// fills it, so it reflects only the current item.
		final int[] UseSet = new int[FastCompletion.MAX_PTRNWORDS];

		final ArrayList<Form> allResultsList;

		// Capacity is only an initial size; a TOP_UNLIMITED top of -1 falls back to TOP_DEFAULT
		// here.
		final int capacity = (top != null && top != TOP_UNLIMITED) ? top : TOP_DEFAULT;

		// An empty search skips scoring, so forms are kept in input order and the first top of
		// them returned.
		if (searchString == null || searchString.length() == 0)
		{
			queue = null;
			allResultsList = new ArrayList<>(capacity);
		}
		else
		{
			queue = new PriorityQueue<>(capacity, new SortableComparator<Form>());
			allResultsList = null;
		}
		
		if (forms != null)
		{
			for (int formId: forms)
			{
				Form form = cache.getForm(formId, true);
				
				if (form == null) 
				{
					_L.d(TAG, "getForms: form %d is not present in cache", formId);
					continue;
				}
				
				if (allResultsList != null)
				{
					allResultsList.add(form);
					// Stops at top, so no further forms are fetched from the cache.
					if(top != null && top != TOP_UNLIMITED && allResultsList.size()>= top)
						return allResultsList;
					continue;
				}
				
				int score_form = getFormScore(searcher, UseSet, form);

				updatePriorityQueue(top, score_form, form, queue);
			}
		}

		if (allResultsList != null)
			return allResultsList;

		// A PriorityQueue iterates in heap order, not sorted order, so the copy is sorted
		// explicitly.
		ArrayList<Form> result = new ArrayList<>(queue);
		Collections.sort(result, new ReverseSortableComparator());
		return result;
	}
	
	/**
	 * Unlike forms, projects are scored even for an empty search, because a negative score drops a
	 * project in both paths; exclusions are checked before the cache lookup.
	 */
	public static List<Project> getProjects(Integer top, Iterable<Integer> projects,  Set<Integer> exclusion, String searchString, boolean shouldIncludeFormsAndDescendants, CacheController cache)
	{
		final FastCompletion searcher = FastCompletion.CreateMultiwordSearch(searchString);
		final PriorityQueue<Project> queue;
		final int[] UseSet = new int[FastCompletion.MAX_PTRNWORDS];
		
		final ArrayList<Project> allResultsList;
		
		final int capacity = (top != null && top != TOP_UNLIMITED) ? top : TOP_DEFAULT;

		if (searchString == null || searchString.length() ==0)
		{
			queue = null;
			allResultsList = new ArrayList<>(capacity);
		}
		else
		{
			queue = new PriorityQueue<>(capacity, new SortableComparator<Project>());
			allResultsList = null;
		}

		if (projects != null)
		{
			for (int projectId : projects)
			{
				if (exclusion!=null && exclusion.contains(projectId))
					continue;

				Project project = cache.getProject(projectId, true);
				if (project == null) 
				{
					_L.d(TAG, "getProjects: project %d is not present in cache", projectId);
					continue;
				}
				
				final int score = getProjectScore(searcher, UseSet, project, shouldIncludeFormsAndDescendants, cache);
				// -1 marks a project that has, itself or through an ancestor, a non-deleted form
				// while forms are not wanted.
				if (score<0)
					continue;

				if (allResultsList != null)
				{
					allResultsList.add(project);
					if(top != null && top != TOP_UNLIMITED && allResultsList.size()>= top)
						return allResultsList;	
					continue;
				}
				
				updatePriorityQueue(top, score, project, queue);
			}
		}
		
		if (allResultsList != null)
			return allResultsList;
		
		ArrayList<Project> result = new ArrayList<>(queue);
		Collections.sort(result, new ReverseSortableComparator());
		return result;		
	}
	
	/**
	 * The cached persons of first (in its order), then those of persons not yet listed (all
	 * connected persons when both are null), leaving out exclusion and, for a non-empty search
	 * string, those whose names do not match; a top of -1 (or null) keeps them all.
	 */
	public static List<Person> getPersons(Integer top, List<Integer> first, Collection<Integer> persons, Set<Integer> exclusion, String searchString, CacheController cache)
	{
		// The LinkedHashSet drops repeated ids and keeps the ids of first ahead of the rest.
		final LinkedHashSet<Integer> ids = new LinkedHashSet<>();
		if (first != null)
			ids.addAll(first);
		if (persons != null)
			ids.addAll(persons);
		else if (first == null)
			ids.addAll(cache.getConnectedPersonIds());

		// ё is folded to е here and in the names being compared, so either spelling matches; a
		// null search string becomes empty.
		final FastCompletion searcher = FastCompletion.CreateMultiwordSearch(searchString == null ? "" : searchString.replace('ё', 'е'));
		final int[] UseSet = new int[FastCompletion.MAX_PTRNWORDS];
		final List<Person> result = new ArrayList<>();
		for (int id : ids)
		{
			// The limit is checked before each id, so once result holds top persons no more are
			// fetched.
			if (top != null && top != TOP_UNLIMITED && result.size() >= top)
				break;
			if (exclusion != null && exclusion.contains(id))
				continue;
			Person person = cache.getPerson(id);
			if (person != null && hasPersonMatch(searcher, UseSet, person))
				result.add(person);
		}
		return result;
	}

	public static List<Person> searchPersons(Set<Person> persons, String searchString)
	{
		final List<Person> allResults = new ArrayList<>();

		// searchString must not be null; the result follows the iteration order of the given set.
		final FastCompletion searcher = FastCompletion.CreateMultiwordSearch(searchString.replace('ё', 'е'));
		final int[] UseSet = new int[FastCompletion.MAX_PTRNWORDS];

		for (Person person: persons)
			if (hasPersonMatch(searcher, UseSet, person))
				allResults.add(person);

		return allResults;
	}

	private static boolean hasPersonMatch(FastCompletion searcher, int[] UseSet, Person person)
	{
		int score = 0;

		// With no search words every person matches (score 1).
		if (!searcher.words.isEmpty())
		{
			Arrays.fill(UseSet, 0);
			
			final String firstName = person.firstName != null ? person.firstName : "";
			final String lastName = person.lastName != null ? person.lastName : "";
			final int scoreFirstName = searcher.GetMatchQuality(firstName.replace('ё', 'е'), UseSet);
			final int scoreLastName = searcher.GetMatchQuality(lastName.replace('ё', 'е'), UseSet);
			// Absolute values are summed, so a negative quality still counts as a hit; a match
			// also needs UseSet[0] to be non-zero afterwards.
			score = Math.abs(scoreFirstName) + Math.abs(scoreLastName);
		}
		else
			score = 1;

		if (score > 0 && !searcher.words.isEmpty() && UseSet[0] == 0)
			score = 0; // nothing found

		return score > 0;
	}
	
	/**
	 * Walks from the project up its parent chain, returning -1 as soon as any project on the way
	 * has a non-deleted form with the same id in the cache while forms are excluded. Only the
	 * starting project's name and the root's name are matched, both into the same UseSet. Example:
	 * start C, parent B, root A scores C and A, while B is only checked for a form. A root start
	 * is scored once, and a parent missing from the cache ends the walk with no root scored.
	 */
	private static int getProjectScore(FastCompletion searcher, int[] UseSet, Project project, boolean shouldIncludeFormsAndDescendants,  CacheController cache)
	{
		int score = 0;
		Arrays.fill(UseSet, 0);

		boolean isInitialProject = true;
		while(project != null)
		{
			final Form contact = cache.getForm(project.id, true);
			if (contact !=null && !contact.deleted && !shouldIncludeFormsAndDescendants)
				return -1;

			if (isInitialProject || project.parentId == 0)
				score += searcher.GetMatchQuality(project.name, UseSet);
			
			if (project.parentId == 0)
				break; // to root
			
			project = cache.getProject(project.parentId, true);
			isInitialProject = false;
		}
		return normalizeScoreByWordOccurrence(score, UseSet);
	}	
	
	/**
	 * Unlike forms and projects, the raw match quality is returned without
	 * normalizeScoreByWordOccurrence.
	 */
	private static int getCatalogItemScore(FastCompletion searcher, int[] UseSet, CatalogItem catItem)
	{
		int score = 0;
		Arrays.fill(UseSet, 0);

		score = searcher.GetMatchQuality(catItem._valuesStr, UseSet);

		return score;
	}

	private static int getFormScore(FastCompletion searcher, int[] UseSet, Form formHeader)
	{
		int score = 0;
		Arrays.fill(UseSet, 0);

		score = searcher.GetMatchQuality(formHeader.name, UseSet);

		return normalizeScoreByWordOccurrence(score, UseSet);
	}
	
	// A positive score drops to zero when UseSet[0] is zero, otherwise it is reduced by UseSet[0] when UseSet[1] is not negative
	private static int normalizeScoreByWordOccurrence(int score, int[] UseSet)
	{
		// Example: score 12, UseSet[0] 3 and UseSet[1] 0 give 9; with UseSet[1] -1 it stays 12;
		// with UseSet[0] 0 it becomes 0. Zero and negative scores pass through unchanged.
		if (score > 0)
		{
			if (UseSet[0] == 0)
				score = 0; // nothing found
			else if (UseSet[1] >= 0)
				score -= UseSet[0];
		}
		return score;
	}
	
	/**
	 * Keeps at most top entries in a queue whose head, under SortableComparator, is the lowest
	 * score and, among equal scores, the highest id. An entity is offered while the queue is not
	 * over top or when it beats the head. When the queue then holds top + 1, the head is removed,
	 * which may be the new entity itself. Example with top 2 holding 5 and 8: a 6 enters and the 5
	 * is dropped, while a 4 is offered and at once removed.
	 */
	private static <T extends Sortable> void updatePriorityQueue(Integer top, int score, T entity, PriorityQueue<T> queue)
	{
		if (entity == null)
			return;

		if (score <= 0)
			return; // zero-hit results are always ignored

		// The comparators read the score stored on the entity, so it must be set before the offer.
		entity.setSortScore(score);

		if ((top == null) || // unlimited
			(top == TOP_UNLIMITED) ||
			(queue.size() <= top) ||
			(score > queue.peek().getSortScore()) ||
		    (score == queue.peek().getSortScore() && entity.getId() < queue.peek().getId()))
		{
			queue.offer(entity);

			// With top -1 this size would be 0, which a queue just offered to never has, so an
			// unlimited queue is never trimmed.
			if (top != null && (queue.size() == top + 1))
				queue.remove(queue.peek());
		}
	}

	/**
	 * Sorts final results highest score first, lower id first on ties. Example: (score 5, id 3),
	 * (5, id 1), (7, id 2) sort as id 2, id 1, id 3.
	 */
	private static class ReverseSortableComparator implements Comparator<Sortable>
	{
		private final Comparator<Sortable> mComparator = new SortableComparator<>();
		
		@Override
		public int compare(Sortable o1, Sortable o2) 
		{
			return -mComparator.compare(o1, o2);
		}
	}
	
	/**
	 * Ascending order, so a PriorityQueue built with it has at its head exactly the entry
	 * updatePriorityQueue evicts first.
	 */
	private static class SortableComparator<T extends Sortable> implements Comparator<T>
	{
		@Override
		public int compare(T x1, T x2)
		{
            int score1 = x1.getSortScore();
            int score2 = x2.getSortScore();
            int xValComparison = Integer.compare(score1, score2);
            
            if (xValComparison != 0) 
            	return xValComparison;
            
            // equal scores are ordered by id, in reverse
	        int id1 = x1.getId();
	        int id2 = x2.getId();
	        return Integer.compare(id2, id1);
		}
	}

	public static List<CatalogItem> getCatalogItems(Integer top, Iterable<CatalogItem> items, String searchString)
	{
		final FastCompletion searcher = FastCompletion.CreateMultiwordSearch(searchString);
		final PriorityQueue<CatalogItem> queue;
		final int[] UseSet = new int[FastCompletion.MAX_PTRNWORDS];

		final ArrayList<CatalogItem> allResultsList;

		final int capacity = (top != null && top != TOP_UNLIMITED) ? top : TOP_DEFAULT;

		// An empty search returns items in input order up to top; each item's score is still
		// computed but unused on that path.
		if (searchString == null || searchString.length() == 0)
		{
			queue = null;
			allResultsList = new ArrayList<>(capacity);
		}
		else
		{
			queue = new PriorityQueue<>(capacity, new SortableComparator<CatalogItem>());
			allResultsList = null;
		}
		
		if (items != null)
		{
			for (CatalogItem item: items)
			{	
				int score = getCatalogItemScore(searcher, UseSet, item);

				if (allResultsList != null)
				{
					allResultsList.add(item);
					if(top != null && top != TOP_UNLIMITED && allResultsList.size()>= top)
						return allResultsList;
					continue;
				}

				updatePriorityQueue(top, score, item, queue);
			}
		}

		if (allResultsList != null)
			return allResultsList;

		ArrayList<CatalogItem> result = new ArrayList<>(queue);
		Collections.sort(result, new ReverseSortableComparator());
		return result;
	}

	/**
	 * items must not be null. For each item, the inflator fills phrases, a list cleared and reused
	 * per item. All phrases are matched into one useSet, so each search word may be found in any
	 * phrase. An item is ranked only when no entry of useSet before the first -1 is 0.
	 * effectiveTop is always a positive count here, so the queue stays bounded.
	 */
	public static <T extends Sortable> List<T> getSearchResult(List<T> items, String searchString, BiConsumer<T, List<String>> inflator, Integer top)
	{
		// A null or TOP_UNLIMITED top means every item may be returned.
		int effectiveTop = top!=null && top!=TOP_UNLIMITED? top: items.size();
		// Also covers top 0, and an empty items list when no limit is given.
		if (effectiveTop<=0)
			return new ArrayList<>();

		if (searchString == null || searchString.isEmpty())
		{
			List<T> result = new ArrayList<>(effectiveTop);
			// Without a search string, the first effectiveTop items are returned unscored, in list
			// order.
			for (int i=0; i<effectiveTop && i<items.size(); i++)
				result.add(items.get(i));

			return result;
		}

		PriorityQueue<T> queue = new PriorityQueue<>(effectiveTop, new SortableComparator<>());

		List<String> phrases = new ArrayList<>();

		FastCompletion searcher = FastCompletion.CreateMultiwordSearch(searchString);
		int[] useSet = new int[FastCompletion.MAX_PTRNWORDS];
		for (T item : items)
		{
			phrases.clear();
			inflator.accept(item, phrases);

			int score = 0;
			Arrays.fill(useSet, 0);
			for (String phrase: phrases)
				score += searcher.GetMatchQuality(phrase, useSet);

			boolean allWordsUsed = true;
			for (int i=0;i<useSet.length;i++)
			{
				if (useSet[i]==-1)
					break; // -1 stops the check

				if (useSet[i]==0)
				{
					allWordsUsed = false;
					break;
				}
			}

			if (allWordsUsed)
				updatePriorityQueue(effectiveTop, score, item, queue);
		}

		List<T> result = new ArrayList<>(queue);
		Collections.sort(result, new ReverseSortableComparator());
		return result;
	}

	/**
	 * Implemented by ranked items: updatePriorityQueue writes the score, and the comparators read
	 * it together with the id for ties.
	 */
	public interface Sortable
	{
		void setSortScore(int value);
		int getSortScore();
		int getId();
	}
}
