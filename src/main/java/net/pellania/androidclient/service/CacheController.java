/*
 * Holds one signed-in account's in-memory cache of persons, projects, forms, catalogs,
 * organizations, tasks, notes, drafts, push notes and pending sync events, and mirrors most
 * changes to files through the DirManager or to the person and project databases. The instance
 * init must run before the maps hold anything; it reads every store from disk, then the tasks
 * whose ids a TaskListCalculator reports for each list type, then one level of tasks those link
 * to. Sync code writes through setters that mostly keep only newer object versions, and reads back
 * pending SyncEvents and a packed SyncDataPack to send to the server. Most maps are guarded by
 * synchronizing on the map itself, while the id lists read from several threads use read-write
 * locks and are copied on every read.
 */
package net.pellania.androidclient.service;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import androidx.collection.LruCache;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

import kotlinx.coroutines.CoroutineScope;

import net.pellania.androidclient.OldUtils;
import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.AnnouncementPushNoteList;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.AttachmentEx;
import net.pellania.androidclient.data.AttachmentLocalUriList;
import net.pellania.androidclient.data.CacheSigns;
import net.pellania.androidclient.data.Catalog;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.CatalogItemsList;
import net.pellania.androidclient.data.CreateTaskParams;
import net.pellania.androidclient.data.FavoritesList;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.GeneralParseResult;
import net.pellania.androidclient.data.InboxGroupEntity;
import net.pellania.androidclient.data.Navigator;
import net.pellania.androidclient.data.Note;
import net.pellania.androidclient.data.NoteDraft;
import net.pellania.androidclient.data.NotesList;
import net.pellania.androidclient.data.Organization;
import net.pellania.androidclient.data.OrganizationsList;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.PushNote;
import net.pellania.androidclient.data.PushNotesList;
import net.pellania.androidclient.data.RecentFormsList;
import net.pellania.androidclient.data.RecentSearchesList;
import net.pellania.androidclient.data.SyncData;
import net.pellania.androidclient.data.SyncEvent;
import net.pellania.androidclient.data.SyncEventDeleteTask;
import net.pellania.androidclient.data.SyncEventNewNote;
import net.pellania.androidclient.data.SyncEventNewTask;
import net.pellania.androidclient.data.SyncEventReadTask;
import net.pellania.androidclient.data.SyncEventTakeFromQueue;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.data.TaskDraft;
import net.pellania.androidclient.data.TaskInfo;
import net.pellania.androidclient.data.TaskList;
import net.pellania.androidclient.data.TaskNoteDraft;
import net.pellania.androidclient.data.db.PersonDao;
import net.pellania.androidclient.data.db.ProjectDao;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.ITaskHeader;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.helpers.ServerCompletionHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TaskListCalculator;
import net.pellania.androidclient.helpers.TaskListHelper;
import net.pellania.androidclient.interactors.PersonListInteractor;
import net.pellania.androidclient.network.syncV2.rep.CatalogLocalStore;
import net.pellania.androidclient.network.syncV2.rep.DraftLocalStore;
import net.pellania.androidclient.network.syncV2.rep.FavoritesLocalStore;
import net.pellania.androidclient.network.syncV2.rep.LocalIdProvider;
import net.pellania.androidclient.network.syncV2.rep.OrganizationLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore;
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.network.syncV2.rep.PushNoteLocalStore;
import net.pellania.androidclient.network.syncV2.rep.SyncEventLocalStore;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository;
import net.pellania.androidclient.network.syncV2.rep.TaskLocalStore;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManager;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.service.cache_data.ConnectedPersonsIds;
import net.pellania.androidclient.service.cache_data.FormCacheIds;
import net.pellania.androidclient.service.cache_data.PersonCacheIds;
import net.pellania.androidclient.service.cache_data.ProjectCacheIds;
import net.pellania.androidclient.service.cache_data.UnaccessedProjectCacheIds;
import net.pellania.androidclient.use_cases.ClearCacheUseCase;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;
import net.pellania.common.BooleanFunc;
import net.pellania.common.Consumer;
import net.pellania.common.Function;
import net.pellania.common.Predicate;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.coroutine.AppDispatchers;
import net.pellania.common.dagger.UserCoroutineScope;
import net.pellania.common.dagger.UserScope;
import net.pellania.resources.R;

@UserScope
public class CacheController
		implements PersonLocalStore, CatalogLocalStore, TaskLocalStore, ProjectFormLocalStore, DraftLocalStore, ProfileLocalStore, OrganizationLocalStore, FavoritesLocalStore, SyncEventLocalStore, LocalIdProvider, PushNoteLocalStore
{
	/**
	 * Used only at init: loading more unaccessed projects than this produces a warning; nothing is
	 * dropped.
	 */
	public final static int CC_UNACCESSED_PROJECTS_WARNING_SIZE = 1000;
	/**
	 * Upper bound on how many cached tasks getTasksForLastNoteIds returns, and so on how many
	 * entries the packed last-note-id string in getSyncData holds.
	 */
	public final static int SOFT_CAP_ON_NUM_OF_TASKS_IN_CACHE = 2500;
	/**
	 * Limit for each task draft map and for the note draft map; adding one more than this evicts
	 * the entry with the earliest create date.
	 */
	public final static int CC_TASK_DRAFTS_MAX_SIZE = 20;
	/**
	 * mState starts at 0, init sets CC_STATE_INITIALIZING and then CC_STATE_OK or CC_STATE_ERROR;
	 * isInitialized tests mState >= CC_STATE_OK, so only the OK state counts as ready.
	 */
	private static final int CC_STATE_ERROR        = -1;
	private static final int CC_STATE_INITIALIZING =  9;
	private static final int CC_STATE_OK           = 10;
	private static final String TAG = "CacheController";

	/**
	 * Extra keys of the "SBT_TASK_SAVED" intent that onSyncEventHandled sends when a task-create
	 * event has been handled, carrying the temporary and the server task id.
	 */
	public static final String NEW_TASK_ID = "newTaskId";
	public static final String OLD_TASK_ID = "oldTaskId";
	/**
	 * Intent actions sent by the static init after an attempt to load the cache.
	 */
	public final static String RESULT_INIT_DONE  = "net.pellania.androidclient.RESULT_INIT_DONE";
	public final static String RESULT_INIT_ERROR = "net.pellania.androidclient.RESULT_INIT_ERROR";

	public final static int     CC_CATALOGTYPE_DEPARTMENTS = 12;
	/**
	 * Init compares its elapsed milliseconds against this and reports runs that take longer.
	 */
	private final static long    MAX_EXPECTED_LOADING_DURATION = 5*1000; // 5s
	/**
	 * startFullCacheReloadIfNeeded does nothing until this many milliseconds have passed since the
	 * last stored check timestamp.
	 */
	private final static long ALLOWED_CACHE_PATCH_INTERVAL = 1_800_000L; // ms -> 30 min

	/**
	 * Static, so every instance shares it; it guards only the swap of mNavigator in setNavigator.
	 */
	private final static Object     NAVIGATOR_LOCK = new Object();

	/**
	 * Volatile so isInitialized, called from any thread, sees the state written at the end of
	 * init.
	 */
	private        volatile int                           mState                            = 0;
	/**
	 * Temporary ids are handed out with getAndDecrement; init lowers both counters below the ids
	 * of pending new-task and new-note events read from disk.
	 */
	private final         AtomicLong                      lastTempNoteId                    = new AtomicLong(-1); // tempNoteId = -1, -2, ...
	private final         AtomicLong                      lastTempTaskId                    = new AtomicLong(-1); // tempTaskId = -1, -2, ...
	/**
	 * Temporary task id to server task id, filled by replaceTask and read by getTaskIdByTempId and
	 * getTempIdByTaskId; entries are never removed in this class.
	 */
	private final         HashMap<Long, Long>             mNewTaskIds                       = new HashMap<>();
	/**
	 * Temporary note id to server note id, filled by replaceNote and read by getNoteIdByTempId.
	 */
	private final         HashMap<Long, Long>             mNewNoteIds                       = new HashMap<>();
	/**
	 * Replaced as a whole by setNavigator and filled from disk during init.
	 */
	private               Navigator                       mNavigator                        = new Navigator();
	/**
	 * Project ids in display order: updateProjects sets it to the server order,
	 * updateProjectsOrder to the hierarchical sort, and getForms walks it.
	 */
	private final         ArrayList<Integer>              mProjectsOrder                    = new ArrayList<>();
	/**
	 * Keyed by TaskList.getFileName(type, inboxGroup), so each inbox group of list type 6 has its
	 * own entry beside the group-less list.
	 */
	private final         HashMap<String, TaskList>       mTaskLists                        = new HashMap<>();
	private final         PushNotesList                   mPushNotesList                    = new PushNotesList();
	private final         AnnouncementPushNoteList        mAnnouncementPushNoteList         = new AnnouncementPushNoteList();
	private final         RecentSearchesList              mRecentSearchesList               = new RecentSearchesList();
	private final         RecentFormsList                 mRecentFormsList                  = new RecentFormsList();
	private final         AttachmentLocalUriList          mLocalUriList                     = new AttachmentLocalUriList();
	/**
	 * Form id to form; most entries are headers made by shrinkToHeader, and getForm swaps in the
	 * full form on demand.
	 */
	private final         LinkedHashMap<Integer, Form>    mForms                            = new LinkedHashMap<>();
	private final         LinkedHashMap<Integer, Person>  mPersons                          = new LinkedHashMap<>();
	private final         LinkedHashMap<Integer, Project> mProjects                         = new LinkedHashMap<>();
	private final         LinkedHashMap<Integer, Organization> mOrganizations							= new LinkedHashMap<>();
	/**
	 * Insertion ordered; putting an existing id again keeps its place, so getTasks, which walks
	 * this map backwards, lists tasks by reverse first insertion.
	 */
	private final         LinkedHashMap<Long, Task>       mTasks                            = new LinkedHashMap<>();
	/**
	 * Holds the note maps of at most 20 tasks; the least recently used map is evicted and
	 * readNotesList rebuilds it from the task's NotesList file.
	 */
	private final         LruCache<Long, TreeMap<Long, Note>>         mNotes                            = new LruCache<>(20);
	/**
	 * The four task draft maps each evict past CC_TASK_DRAFTS_MAX_SIZE; their files live in the
	 * important data directory and are reloaded by init.
	 */
	private final         HashMap<Long, TaskDraft>        mTaskDrafts                       = new HashMap<>(); // ключ - parentTaskId, для блога -1
	private final         HashMap<Long, TaskDraft>        mTaskDraftsWithForm               = new HashMap<>(); // ключ - formId
	private final         HashMap<Long, TaskDraft>        mTaskDraftsForProjects            = new HashMap<>(); // ключ - projectId
	private final         HashMap<Long, TaskDraft>        mTaskDraftsForInitialAssignee     = new HashMap<>(); // ключ - initialAssigneeId
	/**
	 * Limited like the task draft maps and written with writeImportantData by addTaskNoteDraft.
	 */
	private final         HashMap<Long, TaskNoteDraft>    mNoteDrafts                       = new HashMap<>(); // ключ - taskId
	private final         LinkedHashMap<Integer, Catalog> mCatalogs                         = new LinkedHashMap<>();
	/**
	 * Catalog id to (item id to item). An entry exists only once items were loaded or added, which
	 * is what catalogItemsAreLoadedfor tests.
	 */
	private final         LinkedHashMap<Integer, LinkedHashMap<Integer, CatalogItem>> mCatalogItems = new LinkedHashMap<>();
	/**
	 * Pending outgoing events, in load and add order; each is also a file on disk until
	 * onSyncEventHandled removes both.
	 */
	private final         ArrayList<SyncEvent>            mSyncEvents                       = new ArrayList<>();
	private final         HashSet<Long>                   mOpenedTaskIds                    = new HashSet<>(); // tasks shown with all their comments
	/**
	 * Replaced as a whole by storeFavoritesList; reads and the swap lock on FavoritesList.class
	 * rather than on this field.
	 */
	private         FavoritesList                   mFavoritesList                    = new FavoritesList();


	//getPersonCacheIds in several threads are called. Method getConnectedPersonIds also uses in several threads
	private final         ArrayList<Integer>              mConnectedPersons                 = new ArrayList<>();
	/**
	 * Each id list below pairs with its own lock: getters copy the list under the read lock and
	 * setters replace its contents under the write lock, so callers never iterate the shared list.
	 */
	private final         ReentrantReadWriteLock          mConnectedPersonsRWL              = new ReentrantReadWriteLock();
	/**
	 * Ids the server reports for the person cache; setPersonCacheIds replaces them only after
	 * their file is written.
	 */
	private final         ArrayList<Integer>              mPersonCacheIds                   = new ArrayList<>();
	private final         ReentrantReadWriteLock          mPersonCacheIdsRWL                = new ReentrantReadWriteLock();
	private final         ArrayList<Integer>              mFormCacheIds											= new ArrayList<>();
	private final         ReentrantReadWriteLock          mFormCacheIdsRWL                  = new ReentrantReadWriteLock();
	private final         ArrayList<Integer>              mProjectCacheIds                  = new ArrayList<>();
	private final         ReentrantReadWriteLock          mProjectCacheIdsRWL               = new ReentrantReadWriteLock();
	private final         ArrayList<Integer>              mUnaccessedProjectCacheIds        = new ArrayList<>();
	private final         ReentrantReadWriteLock          mUnaccessedProjectCacheIdsRWL     = new ReentrantReadWriteLock();
	/**
	 * Organization ids queued when setOrganization or storeOrganizations finds a changed
	 * organization; a non-empty queue makes them write the whole organizations list.
	 */
	private final         ConcurrentLinkedQueue<Integer>  idsToStore                        = new ConcurrentLinkedQueue<>();
	/**
	 * Server cache signatures for persons, forms, projects and favorites, read under its own lock;
	 * the person, form and project setters write the whole object to disk while holding that lock.
	 */
	private final         CacheSigns                  mCacheSigns						= new CacheSigns();

	/**
	 * Built in the constructor with this cache; note storage, task info and task file writes are
	 * delegated to it.
	 */
	private final         TaskController taskController;
	private final         AccountKey accountKey;
	private final         PersonDao personDao;
	private final         ProjectDao projectDao;
	private final         DirManager dirManager;
	private final         DirManagerTemp dirManagerTemp;
	private final         AccountController ac;
	private final         NotificationManager notificationManager;
	private final         UpdateUnreadCountBadgeUseCase updateUnreadCountBadgeUseCase;
	private final         Broadcaster broadcaster;
	private final         ClearCacheUseCase clearDataUseCase;


	/**
	 * Only stores the injected dependencies and builds the TaskController; nothing is read from
	 * disk until init, and the coroutine scope and dispatchers are passed on to the TaskController
	 * only.
	 */
	@Inject
	public CacheController(final AccountKey accountKey,
						   final PersonDao personDao,
						   final ProjectDao projectDao,
						   final DirManager dirManager,
						   final DirManagerTemp dirManagerTemp,
						   final AccountController ac,
						   final NotificationManager notificationManager,
						   final UpdateUnreadCountBadgeUseCase updateUnreadCountBadgeUseCase,
						   final Broadcaster broadcaster,
						   final @UserCoroutineScope CoroutineScope coroutineScope,
						   final AppDispatchers dispatchers,
						   final ClearCacheUseCase clearDataUseCase)
	{
		this.accountKey = accountKey;
		this.personDao = personDao;
		this.projectDao = projectDao;
		this.dirManager = dirManager;
		this.dirManagerTemp = dirManagerTemp;
		this.ac = ac;
		this.notificationManager = notificationManager;
		this.updateUnreadCountBadgeUseCase = updateUnreadCountBadgeUseCase;
		this.broadcaster = broadcaster;
		this.clearDataUseCase = clearDataUseCase;
		this.taskController = new TaskController(dirManager, this, coroutineScope, dispatchers);
	}

	public AccountKey getAccountKey() {
		return accountKey;
	}

	@Override
	public String getPersonCacheSign() {
		synchronized (mCacheSigns) {
			return mCacheSigns.getPersonCacheSign();
		}
	}

	/**
	 * The new sign stays in memory even if the file write fails; the failure is not passed on to
	 * the caller.
	 */
	@Override
	public void setPersonCacheSign(String sign) {
		synchronized (mCacheSigns) {
			mCacheSigns.setPersonCacheSign(sign);
			try {
				dirManager.writeData(mCacheSigns, this);
			} catch (IOException e) {
				_L.e(TAG, e, "setPersonCacheSign, write error");
			}
		}
	}

	@Override
	public void clearPersonCacheSign() {
		// Clearing stores an empty sign and writes it to disk through the same path as any other
		// value.
		setPersonCacheSign("");
	}

	@Override
	public boolean setPerson(Person person) {
		if (person == null) {
			return false;
		}
		// Dropped before the lock so a newly stored person rebuilds its display name from its own
		// fields.
		person.dropCachedName();

		synchronized (mPersons) {
			Person existingPerson = mPersons.get(person.id);
			if (existingPerson != null && existingPerson.objectVersion >= person.objectVersion) {
				existingPerson.friendshipRequestToken = person.friendshipRequestToken;
				return false;
			}
			mPersons.put(person.id, person);
			return true;
		}
	}

	@Override
	public Person getPerson(int id) {
		synchronized (mPersons) {
			return mPersons.get(id);
		}
	}

	@Override
	public List<Person> getPersons(BooleanFunc<Person> filterPredicate) {
		// Integer.MAX_VALUE makes the limit unreachable, so every person passing the filter is
		// returned.
		return getPersons(filterPredicate, Integer.MAX_VALUE);
	}

	@Override
	public List<Person> getRolesOfPerson(Person person) {
		if (person.isRole()) {
			return null;
		}

		return getPersons(p -> {
			if (!p.isRole()) {
				return false;
			}

			for (int i = 0; i < p.getMemberIds().size(); i++) {
				if (p.getMemberIds().get(i) == person.id) {
					return true;
				}
			}
			return false;
		});
	}

	@Override
	public List<Person> getPersons(BooleanFunc<Person> filterPredicate, int topNumber) {
		ArrayList<Person> persons = new ArrayList<>();
		List<Person> personList;

		synchronized(mPersons) {
			personList = new ArrayList<>(mPersons.values());
		}

		_L.d(TAG, "getPersons(): personList.size = " + personList.size());

		// only added persons (and null entries) count against topNumber
		int checked = 0;
		for (Person person : personList) {
			if (checked >= topNumber) break;
			if (person != null) {
				if (filterPredicate != null && !filterPredicate.evaluate(person)) {
					continue;
				}
				persons.add(person);
			}
			++checked;
		}

		_L.d(TAG, "getPersons(): persons.size = " + persons.size());

		return persons;
	}

	@Override
	public List<Integer> getConnectedPersonIds() {
		mConnectedPersonsRWL.readLock().lock();
		try {
			return new ArrayList<>(mConnectedPersons);
		} finally {
			mConnectedPersonsRWL.readLock().unlock();
		}
	}

	@Override
	public Collection<Integer> getPersonCacheIds() {
		mPersonCacheIdsRWL.readLock().lock();
		try {
			return new ArrayList<>(mPersonCacheIds);
		} finally {
			mPersonCacheIdsRWL.readLock().unlock();
		}
	}


	@Override
	public void insertPersonsToDb(ArrayList<Person> persons) {
		try {
			personDao.insertAll(persons);
		} catch (Exception e) {
			_L.w(TAG, e, "insertPersonsToDb, exception: %s", e);
		}
	}

	@Override
	public void setPersonCacheIds(List<Integer> idsOfPersonsInPPCache) {
		mPersonCacheIdsRWL.writeLock().lock();
		try {
			PersonCacheIds personCacheIds = new PersonCacheIds();
			personCacheIds.setPersonCacheIds(idsOfPersonsInPPCache);
			dirManager.writeData(personCacheIds, this);
			mPersonCacheIds.clear();
			mPersonCacheIds.addAll(idsOfPersonsInPPCache);
		} catch (IOException e) {
			_L.w(TAG, e, "setPersonCacheIds. Error while writing file.");
			clearPersonCacheSign();
		} finally {
			mPersonCacheIdsRWL.writeLock().unlock();
		}
		// Sync2 sends the people around the user only as the person cache; the older screens read them as connected persons.
		storeConnectedPersonIds(new ArrayList<>(idsOfPersonsInPPCache));
	}

	/**
	 * The person id the account signed in with.
	 */
	public int getUserID() {
		return accountKey.getUserId();
	}

	@Override
	public void loadCatalogItems(Set<Integer> catalogIds) {
		_L.d(TAG, "loadCatalogItems, catalogIds: %s", catalogIds);
		if (catalogIds == null) {
			return;
		}
		synchronized (mCatalogItems) {
			for (int catalogId : catalogIds) {
				if (mCatalogItems.get(catalogId) != null) {
					continue;
				}
				LinkedHashMap<Integer, CatalogItem> catalogItems = new LinkedHashMap<>();
				CatalogItemsList catalogItemsList = new CatalogItemsList(catalogId);
				dirManager.readData(catalogItemsList, this);
				for (CatalogItem ci : catalogItemsList.items) {
					if (ci.catalogId != catalogId) {
						continue;
					}
					catalogItems.put(ci.id, ci);
				}
				// An empty item file is skipped, and the remaining catalog ids in the set are
				// still loaded.
				if (catalogItems.size() == 0) {
					continue;
				}
				mCatalogItems.put(catalogId, catalogItems);
			}
		}
	}

	@Override
	public List<CatalogItem> getCatalogItems(int cid) {
		return getCatalogItems(cid, new HashMap<>());
	}

	@Override
	public List<CatalogItem> getCatalogItems(int cid, Predicate<CatalogItem> catalogFilter){
		return getCatalogItems(cid, new HashMap<>(), catalogFilter);
	}

	@Override
	public ArrayList<CatalogItem> getCatalogItems(final int cid, HashMap<Integer, Integer> selected){
		return getCatalogItems(cid, selected, item -> true);
	}

	@Override
	public ArrayList<CatalogItem> getCatalogItems(final int cid, HashMap<Integer, Integer> selected, Predicate<CatalogItem> catalogFilter) {
		_L.d(TAG, "getCatalogItems, cid: %d, selected: %s", cid, selected);
		ArrayList<Integer> catPath = getCatPath(cid);
		ArrayList<Integer> parents = new ArrayList<>();
		_L.d(TAG, "getCatalogItems, catPath: %s, 1parents: %s", catPath, parents);

		// выбираем первый предок, который выбран в selected
		if (catPath.size() > 0) {
			int sidx = -1; // индекс в catPath, ключ которого есть в selected
			for (int i = 0; i < catPath.size(); i++) {
				if (selected.containsKey(catPath.get(i))) {
					sidx = i;
					break;
				}
			}
			// The direct parent is selected, so its chosen item is the only parent id and no walk
			// is needed.
			if (sidx == 0) {
				parents.add(selected.get(catPath.get(sidx)));
			} else if (sidx > 0) {
				parents = new ArrayList<>();
				parents.add(selected.get(catPath.get(sidx)));
				// Walks from the catalog below the selected ancestor down to the direct parent; at
				// each level parents becomes the ids of that level's items linking to any current
				// parent. If a level matches nothing, parents ends empty and the final step
				// applies no link filter.
				for (int i = sidx - 1; i >= 0; i--) {
					int cat = catPath.get(i);
					ArrayList<Integer> tmpList = new ArrayList<>();
					synchronized (mCatalogItems) {
						if (mCatalogItems.get(cat) != null) {
							for (CatalogItem ci : mCatalogItems.get(cat).values()) {
								if (ci.linkIds != null) {
									for (Long n : ci.linkIds) {
										if (parents.contains(n.intValue())) {
											tmpList.add(ci.id);
										}
									}
								}
							}
						}
					}
					parents = tmpList;
				}
			}
		}

		_L.d(TAG, "getCatalogItems, 2parents: %s", parents);
		ArrayList<CatalogItem> res = new ArrayList<>();
		synchronized (mCatalogItems) {
			if (mCatalogItems.get(cid) != null) {
				for (CatalogItem ci : mCatalogItems.get(cid).values()) {
					// Items without a value string are always left out, before the caller's filter
					// runs.
					if (ci._valuesStr == null || ci._valuesStr.isEmpty()) {
						continue;
					}
					if (!catalogFilter.test(ci)) {
						continue;
					}

					// An item must share at least one link id with parents; items without links
					// are dropped only when a parent filter is in force.
					if (parents.size() > 0) {
						if (ci.linkIds == null || ci.linkIds.size() == 0) {
							continue;
						}
						boolean flag = false;
						for (long n : parents) {
							if (ci.linkIds.contains(n)) {
								flag = true;
								break;
							}
						}
						if (!flag) {
							continue;
						}
					}
					res.add(ci);
				}
			} else {
				_L.d(TAG, "getCatalogItems, mCatalogItems.get(cid) == null");
			}
		}

		// Collections.sort is stable, so items with equal sortOrder keep the map's insertion
		// order.
		Collections.sort(res, ((ci1, ci2) -> Integer.compare(ci1.sortOrder, ci2.sortOrder)));

		_L.d(TAG, "getCatalogItems, getCatalogItems size: %s", res.size());
		return res;
	}

	// ----- Catalogs -----------------------
	@Override
	public boolean catalogItemsAreLoadedfor(int catalogId) {
		// This read takes the lock on mCatalogItems.
		synchronized (mCatalogItems) {
			return mCatalogItems.get(catalogId) != null;
		}
	}

	/** Whether the task screen has shown all the task's comments since the cache was made. */
	public boolean isTaskOpened(long taskId) {
		// Ids are added by setTaskOpened and nothing in this class removes them.
		synchronized (mOpenedTaskIds) {
			return mOpenedTaskIds.contains(taskId);
		}
	}

	public void setTaskOpened(long taskId) {
		synchronized (mOpenedTaskIds) {
			mOpenedTaskIds.add(taskId);
		}
	}

	/** The loaded items are fresh when they are as many as the catalog's synced header counts. */
	public boolean catalogHasFreshData(int catalogId) {
		// Counts only: with itemsCount 12 and 12 items loaded it is true; a missing catalog header
		// or unloaded items make it false. Item contents are not compared.
		Catalog catalog = getCatalog(catalogId);
		synchronized (mCatalogItems) {
			LinkedHashMap<Integer, CatalogItem> items = mCatalogItems.get(catalogId);
			return catalog != null && items != null && items.size() == catalog.itemsCount;
		}
	}

	@Override
	public Catalog getCatalog(int id) {
		synchronized (mCatalogs) {
			return mCatalogs.get(id);
		}
	}

	@Override
	public List<Catalog> getAllCatalogs() {
		List<Catalog> res = new ArrayList<>();
		synchronized (mCatalogs) {
			for (Catalog catalog : mCatalogs.values()) {
				if (catalog != null) {
					res.add(catalog);
				}
			}
		}
		return res;
	}

	@Override
	public Catalog getCatalog(String name) {
		synchronized (mCatalogs) {
			for (Catalog catalog : mCatalogs.values()) {
				if (catalog == null) {
					continue;
				}
				if (name.equals(catalog.name)) {
					return catalog;
				}
			}
		}
		return null;
	}

	@Override
	public CatalogItem getCatalogItem(final int cid, final int ciid) {
		if(!catalogItemsAreLoadedfor(cid)){
			Set<Integer> catalogIds = new HashSet<>();
			catalogIds.add(cid);
			loadCatalogItems(catalogIds);
		}

		if (!catalogItemsAreLoadedfor(cid)) {
			return null;
		}

		CatalogItem foundCi = null;
		synchronized (mCatalogItems) {
			if (mCatalogItems.get(cid) != null) {
				foundCi = mCatalogItems.get(cid).get(ciid);
			}
		}
		return foundCi;
	}

	@Override
	public void addCatalog(final Catalog cat) {
		if (cat == null) {
			return;
		}
		boolean write = false;

		synchronized (mCatalogs) {
			Catalog existingCat = mCatalogs.get(cat.id);
			if (existingCat == null || cat.objectVersion > existingCat.objectVersion) {
				mCatalogs.put(cat.id, cat);
				removeCatalogItem(cat.id);
				write = true;
			}
		}

		if (write) {
			try {
				dirManager.writeData(cat, this);
			} catch (IOException e) {
				_L.e(TAG, e, "addCatalog, write error");
			}
		}
	}

	@Override
	public void addCatalogItem(final CatalogItem ci) {
		if(ci == null || ci.catalogId == 0 || ci.id == 0){
			return;
		}

		synchronized (mCatalogItems) {
			LinkedHashMap<Integer, CatalogItem> catalogItems = mCatalogItems.get(ci.catalogId);
			if (catalogItems == null) {
				catalogItems = new LinkedHashMap<>();
			}
			catalogItems.put(ci.id, ci);
			mCatalogItems.put(ci.catalogId, catalogItems);
		}
	}

	@Override
	public void writeCatalogItems(final CatalogItemsList catalogItems) {
		if (catalogItems == null) {
			return;
		}
		try {
			dirManager.writeData(catalogItems, this);
		} catch (IOException e) {
			_L.e(TAG, e, "writeCatalogItems, write error");
		}
	}

	@Override
	public void removeCatalogItem(int catalogId) {
		List<Integer> cid = new ArrayList<>(1);
		cid.add(catalogId);
		removeCatalogItems(cid);
	}

	@Override
	public void removeCatalogItems(List<Integer> catalogIds) {
		synchronized (mCatalogItems) {
			for (Integer catalogId : catalogIds) {
				mCatalogItems.remove(catalogId);
				CatalogItemsList items = new CatalogItemsList(catalogId);
				dirManager.removeData(items.getFile(dirManager.getDataDir()));
			}
		}
	}

	@Override
	public List<TaskInfo> getTasksInfo() {
		return taskController.getTasksInfo();
	}

	@Override
	public ArrayList<Task> getTasksForLastNoteIds() {
		HashSet<Long> taskIds = new HashSet<>();
		int[] listTypes = { 6, 7, 9, 11, 8 };
		for (int listType : listTypes) {
			taskIds.addAll(getTaskList(listType).getTasksIdList());
		}

		int cc = 0;
		ArrayList<Task> res = new ArrayList<>();
		synchronized (mTasks) {
			for (Long id : taskIds) {
				if (cc >= SOFT_CAP_ON_NUM_OF_TASKS_IN_CACHE) {
					break;
				}
				Task task = mTasks.get(id);
				if (task == null) {
					continue;
				}
				cc++;
				res.add(task);
			}
		}
		return res;
	}

	@Override
	public ArrayList<Task> getTasks(Predicate<Task> filterPredicate, int topNumber, Consumer<Task> onCountReached) {
		ArrayList<Task> tasks = new ArrayList<>();
		if (topNumber == 0) {
			return tasks;
		}
		synchronized (mTasks) {
			List<Map.Entry<Long, Task>> entryList = new ArrayList<>(mTasks.entrySet());
			for (int i = mTasks.size() - 1; i >= 0; i--) {
				Map.Entry<Long, Task> taskEntry = entryList.get(i);
				Task task = taskEntry.getValue();
				if (task == null) {
					continue;
				}
				tasks.add(task);
			}
		}

		ArrayList<Task> res = new ArrayList<>(tasks.size());
		for (int i = 0; i < tasks.size(); i++) {
			Task task = tasks.get(i);
			if(filterPredicate.test(task)) {
				res.add(task);
				if(topNumber > 0 && res.size() == topNumber) {
					onCountReached.accept(task);
					break;
				}
			}
		}
		return res;
	}

	@Override
	public void addTaskHeader(Task task) {
		Task ct = getTaskImpl(task.id);
		if (ct!=null) // task already exists
			return;

		try {
			dirManager.writeData(task, this);
		} catch (IOException e) {
			_L.e(TAG, e, "addTaskHeader, write error");
		}
	}

	@Override
	public TaskList getTaskList(int type) {
		return getTaskList(type, null);
	}

	@Override
	public TaskList getTaskList(int type, Integer inboxGroup) {
		TaskList tl;

		synchronized(mTaskLists) {
			tl = mTaskLists.get(TaskList.getFileName(type, inboxGroup));
		}

		if (tl == null) {
			tl = new TaskList();
			tl.category = OldUtils.getCategoryByListType(type);
		}
		tl.type = type;
		return tl;
	}

	public void clearTaskList(int type) {
		// Removes only the group-less entry for the type; inbox-group lists of the same type stay.
		synchronized(mTaskLists) {
			mTaskLists.remove(TaskList.getFileName(type, null));
		}
	}

	@Override
	public void updateSync2TaskList(final TaskList tl, TaskCalculator taskCalculator, TaskListCalculatorFactory tlcFactory) {
		processTaskList(tl, tlcFactory);

		// Stripping notes and affected tasks from TaskList and storing it to disk

		TaskList rawTL = new TaskList(tl);
		TaskListHelper.trimTaskListForSync2(rawTL, taskCalculator);
		try {
			dirManager.writeData(rawTL, this);
		} catch (IOException e) {
			_L.e(TAG, e, "updateSync2TaskList, write error");
		}
	}

	@Override
	public void updateTaskList(final TaskList tl, TaskListCalculatorFactory tlcFactory) {
		processTaskList(tl, tlcFactory);

		// Storing a full set of data to disk

		try {
			dirManager.writeData(tl, this);
		} catch (IOException e) {
			_L.e(TAG, e, "updateTaskList, write error");
		}
	}

	private void removeOldAnnouncementsPushNotes() {
		// Drops announcement push notes whose task is unknown or whose task already has a later
		// last note: note 40 on a task with lastNoteId 45 goes, on one with 40 it stays. getTask
		// may read task files, so this runs outside the list lock, and the list is rewritten only
		// when something was removed.
		List<PushNote> pushNotes;

		synchronized (mAnnouncementPushNoteList) {
			pushNotes = mAnnouncementPushNoteList.getPushNotes();
		}

		Set<Long> noteIdsToDelete = new HashSet<>();
		for (PushNote pn : pushNotes) {
			Task task = getTask(pn.getTaskId());

			if (task == null || task.lastNoteId > pn.getNoteId()) {
				noteIdsToDelete.add(pn.getNoteId());
			}
		}

		if (!noteIdsToDelete.isEmpty()) {
			synchronized (mAnnouncementPushNoteList) {
				for (long noteId : noteIdsToDelete) {
					mAnnouncementPushNoteList.removeNote(noteId);
				}
			}
			writeAnnouncementPushNoteList();
		}
	}

	private void cancelNotifications(
			Set<Long> importantTasks,
			TaskListCalculator taskListCalculator
	) {
		// importantTasks holds the list-6 ids taken before the new list was cached; ids the
		// calculator still reports for list 6 are removed, and each remaining task that TaskHelper
		// finds unread by an important note has its notification canceled.
		if (importantTasks != null) {// not null only if processing inbox
			importantTasks.removeAll(taskListCalculator.getTaskIds(6));
			for (Long id : importantTasks) {
				if (TaskHelper.isUnreadByImportantNote(id, taskListCalculator.getTaskCalculator())) {
					notificationManager.cancelNotification(id.intValue());
				}
			}
		}
	}

	private void putInCache(TaskList tl) {
		// An existing list with a higher __requestId is kept; an equal or lower one is replaced.
		synchronized (mTaskLists) {
			TaskList existingTaskList = mTaskLists.get(tl.getFileName());
			if (existingTaskList != null && existingTaskList.__requestId > tl.__requestId) {
				// we should not replace an existing taskList by outdated data
				_L.d(TAG, "updateTaskList, skip replacing an existing taskList of type %s, requestId %s, by an outdated taskList, requestId: %s", existingTaskList.type, existingTaskList.__requestId, tl.__requestId);
				return;
			}
			mTaskLists.put(tl.getFileName(), tl);
		}
	}

	private void processTaskList(TaskList tl, TaskListCalculatorFactory tlcFactory) {
		// Order matters: for list type 6 the important task ids are read before putInCache and
		// compared after it in cancelNotifications. A type of 0 is first derived from the
		// category, and both timestamps get the same current time.
		TaskListCalculator taskListCalculator = null;

		Set<Long> importantTasks = null;

		if (tl.type == 0) {
			tl.type = OldUtils.getListByCategory(tl.category);
		}

		if (tl.type == 6) {
			taskListCalculator = tlcFactory.create();
			importantTasks = new HashSet<>(taskListCalculator.getTaskIds(6));
		}
		tl.lastUpdated      = System.currentTimeMillis();
		tl.lastRefreshTryTime = tl.lastUpdated;

		putInCache(tl);
		cancelNotifications(importantTasks, taskListCalculator);
		// Announcement push notes are pruned only when a list of type 5 is processed.
		if (tl.type == 5) {
			removeOldAnnouncementsPushNotes();
		}
	}

	@Override
	public INote getTaskNoteEx(long taskId, long noteId, boolean onlyInNotes) {
		INote note = getTaskNote(taskId, noteId, true);
		if (note == null) {
			note = getPushNotesList().getNote(noteId);
		}
		if (note == null) {
			note = getAnnouncementPushNoteList().getNote(noteId);
		}
		if (note == null) {
			note = getSyncEventNewNote(noteId);
		}
		if (note != null) {
			return note;
		}
		return onlyInNotes ? null : getTaskNote(taskId, noteId);
	}

	@Override
	public boolean setTaskRead(final long taskId, TaskCalculator taskCalculator) {
		return setTaskRead(taskId, taskCalculator, true);
	}

	@Override
	public long getTaskIdByTempId(long tempId) {
		synchronized (mNewTaskIds) {
			Long ntid = mNewTaskIds.containsKey(tempId) ? mNewTaskIds.get(tempId) : Long.MIN_VALUE;
			return ntid == Long.MIN_VALUE ? tempId : ntid;
		}
	}

	@Override
	public long getTempIdByTaskId(long taskId) {
		// This reverse lookup runs under the mNewTaskIds lock. It returns the input when no temp
		// id maps to taskId.
		synchronized (mNewTaskIds) {
			for (Long tempId : mNewTaskIds.keySet()) {
				// A linear scan; if several temp ids mapped to the same task id, HashMap order
				// decides which one is returned.
				if (mNewTaskIds.get(tempId) == taskId) {
					return tempId;
				}
			}
		}
		return taskId;
	}

	@Override
	public List<INote> getTaskComments(Task t) {
		List<INote> allNotes = new ArrayList<>();

		if (t == null) {
			_L.d(TAG, "getTaskComments, task is null");
			return new ArrayList<>();
		}
		if (t.lastNoteId <= 0) {
			_L.d(TAG, "getTaskComments, lastNoteId <= 0 taskId %s", t.id);
			return new ArrayList<>();
		}

		Collection<Note> notes = getTaskComments(t.id);
		if (notes == null) {
			NotesList notesList = readNotesList(t.id);
			_L.d(TAG, "getTaskComments, readNotesList, taskId: %s, notes size: %s", t.id, notesList.notes.size());

			allNotes.addAll(notesList.notes);
		} else {
			allNotes.addAll(notes);
		}

		Collections.sort(allNotes, NoteHelper.COMPARATOR4NOTE);
		return allNotes;
	}

	public boolean hasNoteList(long taskId) {
		// A cache hit also marks the task's notes as recently used in the LruCache; otherwise only
		// the file's existence is checked.
		synchronized (mNotes) {
			if (mNotes.get(taskId) != null) {
				return true;
			}
		}
		return new NotesList(taskId).getFile(dirManager.getDataDir()).exists();
	}

	private Collection<Note> getTaskComments(long taskId) {
		// Returns null when the task's notes are not cached, so the caller reads the file; the
		// copy is in ascending note id order.
		synchronized (mNotes) {
			Map<Long, Note> notesMap = mNotes.get(taskId);
			if (notesMap == null) {
				_L.d(TAG, "getTaskComments, empty notes taskId: %s", taskId);
				return null;
			}
			_L.d(TAG, "getTaskComments, taskId: %s, notes size: %s", taskId, notesMap.size());
			return new ArrayList<>(notesMap.values());
		}
	}

	@Override
	public void addNoteToCache(Note note) {
		synchronized (mNotes) {
			Map<Long, Note> map = mNotes.get(note.taskId);
			if(map != null)
				map.put(note.id, note);
		}
	}


	public void addNote(long taskId, Note note) {
		// Unlike addNoteToCache, this creates the task's note map when it is missing, so the map
		// may then hold just this note.
		synchronized (mNotes) {
			TreeMap<Long, Note> notesMap = mNotes.get(taskId);
			if (notesMap == null) {
				notesMap = createNotesMap();
				notesMap.put(note.id, note);
				mNotes.put(taskId, notesMap);
			} else {
				notesMap.put(note.id, note);
			}
		}
	}

	private TreeMap<Long, Note> createNotesMap() {
		// Orders note ids ascending, so values come out oldest id first.
		return new TreeMap<>((left, right) -> Long.compare(left, right));
	}

	public Note getTaskNote(long taskId, long noteId) {
		return getTaskNote(taskId, noteId, false);
	}

	private NotesList readNotesList(long taskId) {
		// A successful read replaces the task's cached notes with the file's contents; a failed
		// read leaves the cache as it was. The NotesList is returned either way.
		NotesList notesList = new NotesList(taskId);
		if(dirManager.readData(notesList, this)) {
			synchronized (mNotes) {
				TreeMap<Long, Note> map = createNotesMap();
				for (Note n : notesList.notes) {
					map.put(n.id, n);
				}
				mNotes.put(taskId, map);
			}
		}
		return notesList;
	}

	private Note getTaskNote(long taskId, long noteId, boolean onlyInNotes) {
		// Tries memory, then reloads the task's notes from disk and tries again. A miss returns
		// null when onlyInNotes is set, else a new Note carrying only the id.
		Note noteImpl = getNoteImpl(taskId, noteId);
		if (noteImpl != null) {
			return noteImpl;
		}

		readNotesList(taskId);
		noteImpl = getNoteImpl(taskId, noteId);
		if (noteImpl != null) {
			return noteImpl;
		}

		if (onlyInNotes) {
			return null;
		}

		Note note = new Note();
		note.id   = noteId;
		return note;
	}


	// ----- Временные заметки для заметок на уже существующих задачах -----------------------
	@Override
	public void replaceNote(final long tempId, final long newId) {
		synchronized (mNewNoteIds) {
			mNewNoteIds.put(tempId, newId);
		}
	}

	@Override
	public long getNoteIdByTempId(long tempId) {
		synchronized (mNewNoteIds) {
			Long ntid = mNewNoteIds.containsKey(tempId) ? mNewNoteIds.get(tempId) : Long.MIN_VALUE;
			return ntid == Long.MIN_VALUE ? tempId : ntid;
		}
	}

	@Override
	public void removeTasks(List<Long> taskIdList) {
		for (Long taskIdLong : taskIdList) {
			long taskId = taskIdLong;
			taskController.removeNotes(taskId);

			synchronized (mTasks) {
				mTasks.remove(taskId);
			}
			File taskFile = Task.getFile4Id(dirManager.getDataDir(), taskId);
			dirManager.removeData(taskFile);
		}
	}

	private Task getLocalTask(long id) {
		// A task read from disk here is not added to memory; null means neither memory nor file
		// has it.
		Task localTask = getTaskImpl(id);
		if (localTask == null) {
			localTask = new Task(id);
			if (!dirManager.readData(localTask, this)) {
				localTask = null;
			}
		}
		return localTask;
	}

	private void mergeTaskParams(Task localTask, Task serverTask) {
		// Writes the larger of the local and server value of each note counter into serverTask; a
		// side whose creatorId is 0 or below contributes 0 for lastNoteId. The server's lastNoteId
		// feeds lastServerNoteId. Local lastReadNoteId 50 with server 48 gives 50.
		long localLastNoteId = (localTask == null || localTask.creatorId <= 0) ? 0 : localTask.lastNoteId;
		long serverLastNoteId = serverTask.creatorId <= 0 ? 0 : serverTask.lastNoteId;
		long localLastReadNoteId = localTask == null ? 0 : localTask.lastReadNoteId;
		long serverLastReadNoteId = serverTask.lastReadNoteId;
		long localLastServerNoteId = localTask == null ? 0 : localTask.lastServerNoteId;
		long serverLastServerNoteId = serverTask.lastNoteId;
		long localLastImportantNoteId = localTask == null ? 0 : localTask.lastImportantNoteId;
		long serverLastImportantNoteId = serverTask.lastImportantNoteId;
		long localSyncLastNoteId = localTask == null ? 0 : localTask.syncLastNoteId;

		serverTask.syncLastNoteId = Math.max(localSyncLastNoteId, serverTask.syncLastNoteId);
		serverTask.lastNoteId = Math.max(localLastNoteId, serverLastNoteId);
		serverTask.lastReadNoteId = Math.max(localLastReadNoteId, serverLastReadNoteId);
		serverTask.lastServerNoteId = Math.max(localLastServerNoteId, serverLastServerNoteId);
		serverTask.lastImportantNoteId = Math.max(localLastImportantNoteId, serverLastImportantNoteId);
	}

	@Override
	public void addTaskWithNotesFromSync2(Task serverTask, NotesList remoteNotes, TaskCalculator taskCalculator) {
		Task localTask = getLocalTask(serverTask.id);

		TaskInfo taskInfo = taskController.getTaskInfo(serverTask.id);
		boolean accessibilityChanged =
			taskInfo != null && (taskInfo.getHasAccessiblePrivateChannel() != serverTask.hasAccessiblePrivateChannel);

		if (accessibilityChanged) {
			// Moving the task from one store to another can only be done with a full refill
			taskController.replaceNotes(remoteNotes, serverTask);
		} else {
			updateNotes(remoteNotes, serverTask);
		}

		mergeTaskParams(localTask, serverTask);

		tryCancelNotification(serverTask, taskCalculator);

		synchronized (mTasks) {
			mTasks.put(serverTask.id, serverTask);
		}

		taskController.writeTaskToDisk(serverTask);
	}

	public void addTaskWithNotesFromSync(Task t, boolean lookForHeader, TaskCalculator taskCalculator) {
		addTaskWithNotesFromSync(t, lookForHeader, false, taskCalculator);
	}

	public void addTaskWithNotesFromSync(Task t, boolean lookForHeader, boolean onPoll, TaskCalculator taskCalculator) {
		// Merges a task from a sync response with the local copy: each note counter becomes the
		// larger of both, and header fields come from the calculator's header when lookForHeader
		// is set. Local lastReadNoteId 30 and server 25 give 30. A null task does nothing.
		if (t==null) return;

		Task ct = getLocalTask(t.id);
		boolean wasUnreadForImportantNote = TaskHelper.isUnreadByImportantNote(t.id, taskCalculator);

		long _lastNoteId = (ct == null || ct.creatorId<=0) ? 0 : ct.lastNoteId;
		long nlni = t.creatorId<=0 ? 0 : t.lastNoteId;
		long _lastReadNoteId = ct == null ? 0 : ct.lastReadNoteId;
		long nlrni = t.lastReadNoteId;

		long _lastServerNoteId = ct == null ? 0 : ct.lastServerNoteId;
		long nlsni = t.lastNoteId;

		long _lastImportantNoteId = ct == null ? 0 : ct.lastImportantNoteId;
		long nlimni = t.lastImportantNoteId;

		// Set before the comparison, so the change test below compares the local syncLastNoteId
		// with the server's lastNoteId.
		t.syncLastNoteId = t.lastNoteId;

		long _syncLastNoteId = ct == null ? 0 : ct.syncLastNoteId;
		long nsyncLastNoteId = t.syncLastNoteId;

		// nothing changed for a task from a task list
		if (lookForHeader &&
				ct!=null &&
				t.category == ct.category &&
				_lastNoteId == nlni &&
				_lastReadNoteId == nlrni &&
				_lastServerNoteId == nlsni &&
				_lastImportantNoteId == nlimni &&
				_syncLastNoteId == nsyncLastNoteId)
			return;

		// On a poll the larger sync id wins; otherwise the local value is kept, which is 0 for a
		// task not stored before.
		if (onPoll) {
			t.syncLastNoteId = Math.max(_syncLastNoteId, nsyncLastNoteId);
		} else {
			t.syncLastNoteId = _syncLastNoteId;
		}
		t.lastNoteId = Math.max(_lastNoteId, nlni);
		t.lastReadNoteId = Math.max(_lastReadNoteId, nlrni);
		t.lastServerNoteId = Math.max(_lastServerNoteId, nlsni);
		t.lastImportantNoteId = Math.max(_lastImportantNoteId, nlimni);

		// The notification is canceled only when the task was unread by an important note before
		// and is no longer unread by its last note after the merge.
		boolean isUnreadByLastNote = TaskHelper.isServerTaskUnread(t);
		boolean shouldCancelNotification = wasUnreadForImportantNote && !isUnreadByLastNote;
		ITaskHeader taskHeader = taskCalculator.getTaskHeader(t.id);
		// With a local copy, the reply person, attachments, child and link lists and canClose come
		// from it; without one they start empty, the reply person is the user and canClose is
		// false.
		boolean mustKeepOlderHeaderParams = ct != null;
		boolean shouldUpdateHeader =
				lookForHeader &&
				taskHeader != null &&
				taskCalculator.isWithNotes(t.id);

		if (shouldUpdateHeader) {
			t.creatorId = taskHeader.getTaskCreatorId();
			t.approvalsListBySteps = taskHeader.getApprovalsListBySteps();
			t.replyToPersonId = mustKeepOlderHeaderParams ? ct.replyToPersonId : accountKey.getUserId();
			t.attachmentsList = mustKeepOlderHeaderParams ? ct.attachmentsList : new ArrayList<>();
			t.linkedParentTaskId =  taskHeader.getParentTaskId();
			t.linkedChildrenTaskIds = mustKeepOlderHeaderParams ? ct.linkedChildrenTaskIds : new ArrayList<>();
			t.taskLinkIds = mustKeepOlderHeaderParams ? ct.taskLinkIds : new ArrayList<>();
			t.isFriendshipConfirmed = taskCalculator.isFriendshipConfirmed(t.id);
			t.createDate = taskHeader.getTaskCreateDate();
			t.form = taskHeader.getForm();
			t.formId = taskHeader.getFormId();
			t.hasForm = taskHeader.getHasForm();
			t.body = taskHeader.getTaskBody();
			t._follow = taskHeader.getTaskFollowInt();
			t.canDelete = taskHeader.getCanDelete();
			t.canClose = ct != null && ct.canClose;
			t.watcherParticipantIds = taskCalculator.getWatchers(t.getTaskId());
			t.watcherParticipantsState = taskCalculator.getWatchersState(t.getTaskId());
		}

		// Agreement roles and the private-channel flag are taken only outside polls, and the flag
		// only when the header is itself a Task.
		if (!onPoll && taskHeader != null && taskCalculator.isWithNotes(t.id)) {
			t.agreementRoleIds = taskHeader.getAgreementRoleIds();
			if (taskHeader instanceof Task) {
				t.hasAccessiblePrivateChannel = ((Task) taskHeader).hasAccessiblePrivateChannel;
			}
		}

		synchronized (mTasks) {
			mTasks.put(t.id, t);
		}

		try {
			dirManager.writeData(t,this);
		} catch (IOException e) {
			_L.e(TAG, e, "addTaskWithNotesFromSync, write error");
		}
		if (shouldCancelNotification) {
			notificationManager.cancelNotification((int)t.id);
		}
	}

	private void tryCancelNotification(Task t, TaskCalculator taskCalculator) {
		// The same test as in addTaskWithNotesFromSync: cancel only when the task was unread by an
		// important note and the merged task is no longer unread by its last note.
		boolean wasUnreadForImportantNote = TaskHelper.isUnreadByImportantNote(t.id, taskCalculator);
		boolean isUnreadByLastNote = TaskHelper.isServerTaskUnread(t);
		if (wasUnreadForImportantNote && !isUnreadByLastNote) {
			notificationManager.cancelNotification((int) t.id);
		}
	}

	@Override
	public void removeInaccessibleTasksFromPushNotesList(List<Long> tasksAndSubtasksWithNoAccess) {
		PushNotesList pushNotesList = getPushNotesList();

		boolean mustRewritePushNotesList = false;
		for (int i = 0; i < tasksAndSubtasksWithNoAccess.size(); i++) {
			long inaccessibleTaskId = tasksAndSubtasksWithNoAccess.get(i);
			ArrayList<PushNote> notes = pushNotesList.getNotes(inaccessibleTaskId);
			for (int j = 0; j < notes.size(); j++) {
				PushNote pushNote = notes.get(j);
				_L.d(TAG, "removing a pushNote pertaining to an inaccessible task. noteId: %s, taskId: %s", pushNote.getNoteId(), pushNote.getTaskId());
				pushNotesList.removeNote(pushNote.getNoteId());
				mustRewritePushNotesList = true;
			}
		}
		if (mustRewritePushNotesList) {
			_L.d(TAG, "saving the pushNoteList to disk");
			writePushNotesList();
		}
	}

	@Override
	public boolean applyReadEventResult(long taskId, long lastReadNoteId) {
		Task localTask = getTaskImpl(taskId);

		if (localTask == null) {
			return false;
		}
		if (localTask.lastReadNoteId >= lastReadNoteId) {
			return true;
		}

		Task taskFromDisk = new Task(taskId);
		if (!dirManager.readData(taskFromDisk, this)) {
			return false;
		}

		taskFromDisk.lastReadNoteId = Math.max(taskFromDisk.lastReadNoteId, lastReadNoteId);

		synchronized (mTasks) {
			mTasks.put(taskFromDisk.id, taskFromDisk);
		}
		taskController.writeTaskToDisk(taskFromDisk);
		return true;
	}

	// ----- getTask() section --------------------------
	@Override
	public Task getTaskImpl(long id) {
		// Memory only; getTask also falls back to disk and temp-id mapping.
		synchronized (mTasks) {
			return mTasks.get(id);
		}
	}

	@Override
	public Task getTask(final Long id) {
		Task task = getTaskImpl(id);
		if (task == null) {
			task = new Task();
			dirManager.readData(task, Task.getFile4Id(dirManager.getDataDir(), id), this);
			if (task.id == 0) {
				Long taId = getTaskIdByTempId(id);
				task = getTaskImpl(taId);
			} else {
				synchronized (mTasks) {
					mTasks.put(task.id, task);
				}
			}
		}
		return task;
	}

	@Override
	public void replaceTask(final long tempId, final long newId) {
		if (newId == 0 || tempId == 0) {
			return;
		}
		TaskDraft draft = getTaskDraft(tempId);
		// addTaskDraft keys by linkedParentTaskId, so setting it to the new id before re-adding
		// stores the draft under the new id.
		if (draft != null) {
			draft.linkedParentTaskId = newId;
			addTaskDraft(draft);
			removeTaskDraft(tempId);
		}

		TaskNoteDraft tnd = getNoteDraftImpl(tempId);
		if (tnd != null) {
			tnd.setTaskId(newId);
			addTaskNoteDraft(tnd);
			removeNoteDraft(tempId);
		}

		// The mapping is written under the mNewTaskIds lock, like getTaskIdByTempId.
		synchronized (mNewTaskIds) {
			mNewTaskIds.put(tempId, newId);
		}

		// Works on the array from getSyncEvents, so the events are changed without holding the
		// mSyncEvents lock.
		for (SyncEvent se : getSyncEvents()) {
			if (!(se instanceof SyncEventNewTask)) {
				continue;
			}

			CreateTaskParams taskParams = ((SyncEventNewTask) se).createTaskParams;
			if (taskParams.parentTaskId != tempId) {
				continue;
			}
			taskParams.parentTaskId = newId;
			try {
				dirManager.writeData(se,this);
			} catch (IOException e) {
				_L.e(TAG, e, "replaceTask, write error");
			}
		}
	}

	@Override
	public void updateNotes(final NotesList nl, Task task) {
		taskController.updateNotes(nl, task);
	}

	@Override
	public String getFormCacheSign() {
		synchronized (mCacheSigns) {
			return mCacheSigns.getFormCacheSign();
		}
	}

	@Override
	public void setFormCacheSign(String sign) {
		synchronized (mCacheSigns) {
			mCacheSigns.setFormCacheSign(sign);
			try {
				dirManager.writeData(mCacheSigns, this);
			} catch (IOException e) {
				_L.e(TAG, e, "setFormCacheSign, write error");
			}
		}
	}

	@Override
	public void clearFormCacheSign() {
		setFormCacheSign("");
	}

	@Override
	public String getProjectCacheSign() {
		synchronized (mCacheSigns) {
			return mCacheSigns.getProjectCacheSign();
		}
	}

	@Override
	public void updateProjects(boolean hasUpdatedProjects, ArrayList<Integer> idsOfProjectsInPPCache) {
		ArrayList<Project> projectsToBeRemoved = new ArrayList<>();
		int[] arrayOfAlreadyImportedProjectsId = toSortedIntArray(idsOfProjectsInPPCache);

		synchronized(mProjects) {
			// Build a list of projects that have to be removed
			for (Integer pid : mProjects.keySet()) {
				if (pid == 0 || Arrays.binarySearch(arrayOfAlreadyImportedProjectsId, pid) < 0) {
					projectsToBeRemoved.add(mProjects.get(pid));
				}

				// A project with id 0 indicates a serious error
				if (pid == 0) {
					_L.e(TAG, "updateProjects, pid == 0");
				}
			}

			int bound = projectsToBeRemoved.size();
			for (int i = 0; i < bound; i++) {
				mProjects.remove(projectsToBeRemoved.get(i).id);
			}
		}

		synchronized (mProjectsOrder) {
			mProjectsOrder.clear();
			mProjectsOrder.addAll(idsOfProjectsInPPCache);
		}

		if (hasUpdatedProjects) {
			insertProjectsToDb(ServerCompletionHelper.getFeatureFlagCorrespondingProjects(this));
		}
		if (!projectsToBeRemoved.isEmpty()) {
			removeProjectsFromDb(projectsToBeRemoved);
		}
	}

	@Override
	public void setProjectCacheSign(String sign) {
		synchronized (mCacheSigns) {
			mCacheSigns.setProjectCacheSign(sign);
			try {
				dirManager.writeData(mCacheSigns, this);
			} catch (IOException e) {
				_L.e(TAG, e, "setProjectCacheSign, write error");
			}
		}
	}

	@Override
	public void clearProjectCacheSign() {
		setProjectCacheSign("");
	}

	// возвращаем true, если проект новый или его версия новее
	@Override
	public boolean setProject(Project project) {
		// A project with the same objectVersion as the cached one is not stored; a null project
		// returns false.
		if (project == null) {
			return false;
		}
		synchronized (mProjects) {
			Project existingProject = mProjects.get(project.id);

			if (existingProject != null && existingProject.objectVersion >= project.objectVersion) {
				return false;
			}
			mProjects.put(project.id, project);
			return true;
		}
	}

	@Override
	public Project getProject(Integer id) {
		return getProject(id, false);
	}

	@Override
	public Project getProject(Integer id, boolean onlyCached) {
		if (id.intValue() == 0 && onlyCached) {
			return null;
		}

		Project project;
		synchronized (mProjects) {
			project = mProjects.get(id);
		}

		if (project == null && !onlyCached) {
			project = new Project();
			project.id = id;
			project.name = "[Project#" + id + "]";
		}
		return project;
	}


	@Override
	public String getProjectName(int pid) {
		Project  project = getProject(pid);
		String res = "";
		if (project != null) {
			res = project.name;
		}
		return res;
	}

	@Override
	public String getProjectFormName(int pid) {
		String res = "";
		Project project = getProject(pid);
		if (project.hasActiveForm(false, this)) {
			Form form = getForm(project._formId, true);
			if (form != null) {
				res = form.name;
			}
		}
		return res;
	}

	@Override
	public void updateProjectsOrder() {
		ArrayList<Project> list = getProjectsList();
		try {
			_L.d(TAG, "updateProjectsOrder, start sorting using Project.COMPARATOR2HIER comparator");
			Collections.sort(list, Project.COMPARATOR2HIER(this));
		} catch (Exception e) {
			_L.e(TAG, e,"updateProjectsOrder, project sorting error. ");
			_L.d(TAG, "updateProjectsOrder, start sorting using Project.COMPARATOR2HIERSIMPLE comparator");
			Collections.sort(list, Project.COMPARATOR2HIERSIMPLE);
		}

		synchronized (mProjectsOrder) {
			mProjectsOrder.clear();
			for (Project p : list) {
				mProjectsOrder.add(p.id);
			}
		}
	}

	@Override
	public String getProjectFullName(int pid) {
		return getProjectFullName(pid, 0);
	}

	@Override
	public String getProjectFullName(int pid, int stopPid) {
		return getProjectFullName(pid, stopPid, true);
	}

	/**
	 * Builds the root-first path joined by "/". For C under B under A it gives "A/B/C"; with
	 * stopPid B it gives "C", because the walk stops before adding the stop project.
	 * Project.NO_PROJECT returns the localized no-project string.
	 */
	private String getProjectFullName(int pid, int stopPid, boolean withNative) {
		StringBuilder s = new StringBuilder();
		if (pid == Project.NO_PROJECT) {
			return P.getApp().getString(R.string.without_project);
		}
		ArrayList<String> projectNames = new ArrayList<>();
		if (withNative) {
			projectNames.add(getProjectName(pid));
		}
		while (pid != 0 && pid != stopPid) {
			Project project = getProject(pid);
			pid = project.parentId;
			if (pid != 0 && pid != stopPid) {
				projectNames.add(getProjectName(pid));
			}
		}

		for(int i=projectNames.size()-1; i >= 0; i--) {
			if (i < projectNames.size() - 1) {
				s.append("/");
			}
			s.append(projectNames.get(i));
		}

		return s.toString();
	}

	@Override
	public int getProjectRootId(int pid) {
		if (pid == 0) {
			return 0;
		}
		Project project = getProject(pid);
		if (project != null && project.parentId != 0) {
			pid = project.parentId;
			while (true) {
				project = getProject(pid);
				if (project != null && project.parentId != 0) {
					pid = project.parentId;
				} else {
					break;
				}
			}
		} else {
			return 0;
		}
		return pid;
	}

	@Override
	public ArrayList<Project> getProjectsList() {
		synchronized (mProjects) {
			ArrayList<Project> projectsList = new ArrayList<>(mProjects.size());
			for (Project p : mProjects.values()) {
				if (p != null) {
					projectsList.add(p);
				}
			}
			return  projectsList;
		}
	}

	private void insertProjectsToDb(List<Project> projects) {
		try {
			projectDao.insertAll(projects);
		} catch (Exception e) {
			_L.w(TAG, e,"insertProjectsToDb, exception: %s", e);
		}
	}

	private void removeProjectsFromDb(ArrayList<Project> projects) {
		try {
			projectDao.delete(projects);
		} catch (Exception e) {
			_L.w(TAG, e, "removeProjectsFromDb, exception: %s", e.getMessage());
		}
	}

	@Override
	public ArrayList<Integer> getIdsHierarchyForId(int id) {
		ArrayList<Integer> hierarchy = new ArrayList<>();
		Project project = getProject(id);
		if (project == null) {
			return hierarchy;
		}
		hierarchy.add(id);
		int parentId = project.parentId;
		while (parentId != 0) {
			hierarchy.add(parentId);
			Project parentProject = getProject(parentId);
			parentId = parentProject.parentId;
		}
		return hierarchy;
	}

	/**
	 * всегда сортровка проектов
	 */
	@Override
	public List<Project> getForms(Predicate<Project> predicate, int maxCount) {
		ArrayList<Project> res = new ArrayList<>();

		synchronized (mProjectsOrder) {
			for (Integer k : mProjectsOrder) {
				if (maxCount == 0) {
					break;
				}

				Project project;
				synchronized(mProjects) {
					project = mProjects.get(k);
				}

				if (canEditForm(project)) {
					if(predicate == null || predicate.test(project)) {
						res.add(project);
						maxCount--;
					}
				}
			}
		}
		return res;
	}

	@Override
	public boolean canEditForm(int projectId) {
		return canEditForm(getProject(projectId, true));
	}

	@Override
	public boolean canEditForm(Project project) {
		if (project == null) {
			return false;
		}
		if (project.isClosed()) {
			return false;
		}
		if (project._unaccessed) {
			return true;
		}
		if (project.isOrgWide()) {
			return true;
		}
		Set<Integer> memberIds = new HashSet<>();
		if (project.managerIds != null) {
			memberIds.addAll(project.managerIds);
		}
		if (project.memberIds != null) {
			memberIds.addAll(project.memberIds);
		}
		for (Integer pid : memberIds) {
			if (pid.intValue() == accountKey.getUserId()) {
				return true;
			}
			// a member of a role listed in the project also counts
			Person person = getPerson(pid);
			if (person != null && person.isRole()) {
				if (person.getMemberIds().contains(accountKey.getUserId())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Puts the form into memory as given, full or header, and writes nothing to disk.
	 */
	public void addFormToCache(Form f) {
		mForms.put((int) f.id, f);
	}

	@Override
	public void addForm(final Form f) {
		if (f == null) {
			return;
		}

		try {
			dirManager.writeData(f,this);
		} catch (IOException e) {
			_L.e(TAG, e, "addForm, write error, id: %S", f.id);
		}

		synchronized (mForms) {
			Form ef = mForms.get((int) f.id);
			mForms.put((int) f.id, ef == null ? f.shrinkToHeader() : (ef.__isFormHeader ? f.shrinkToHeader() : f) );
		}
	}

	@Override
	public FormField getFormField(long formId, int formFieldId) {
		Form form = getForm(formId, false);
		if (form == null) {
			return null;
		}
		if (form.fields == null) {
			return null;
		}

		return form.fields.get(formFieldId);
	}

	@Override
	public Form getForm(long id, boolean headerOK) {
		if (id == 0) {
			return null;
		}
		Form form;
		synchronized (mForms) {
			form = mForms.get((int) id);
		}
		if (form == null) {
			return null;
		}

		if (headerOK) {
			return form;
		}

		Form form2 = form;
		if (form2.__isFormHeader) {
			form2 = new Form();
			if (dirManager.readData(form2, Form.getFile4Id(dirManager.getDataDir(), (int)id),this)) {
				synchronized (mForms) {
					mForms.put((int) form2.id, form2);
				}
			}
			else {
				form2 = null;
			}
		}
		return form2;
	}

	@Override
	public Collection<Integer> getFormCacheIds() {
		mFormCacheIdsRWL.readLock().lock();
		try {
			return new ArrayList<>(mFormCacheIds);
		} finally {
			mFormCacheIdsRWL.readLock().unlock();
		}
	}

	@Override
	public void setFormCacheIds(List<Integer> idsOfFormsInPPCache) {
		mFormCacheIdsRWL.writeLock().lock();
		try {
			FormCacheIds formCacheIds = new FormCacheIds();
			formCacheIds.setFormCacheIds(idsOfFormsInPPCache);
			dirManager.writeData(formCacheIds, this);
			mFormCacheIds.clear();
			mFormCacheIds.addAll(idsOfFormsInPPCache);
		} catch (IOException e) {
			_L.w(TAG, e, "setFormCacheIds. Error while writing file.");
			clearFormCacheSign();
		} finally {
			mFormCacheIdsRWL.writeLock().unlock();
		}
	}

	@Override
	public void addUnaccessedProjects(List<Project> projects) {
		mUnaccessedProjectCacheIdsRWL.writeLock().lock();
		for (Project p : projects) {
			if (setProject(p)) {
				if (Collections.binarySearch(mUnaccessedProjectCacheIds, p.id) < 0) {
					p._unaccessed = true;
					mUnaccessedProjectCacheIds.add(p.id);
				}
			}
		}
		Collections.sort(mUnaccessedProjectCacheIds);
		try {
			UnaccessedProjectCacheIds unaccessedProjectIds = new UnaccessedProjectCacheIds();
			unaccessedProjectIds.setUnaccessedProjectCacheIds(mUnaccessedProjectCacheIds);
			dirManager.writeData(unaccessedProjectIds, this);
		} catch (IOException e) {
			_L.w(TAG, e, "addUnaccessedProjects. Error while writing file.");
		} finally {
			mUnaccessedProjectCacheIdsRWL.writeLock().unlock();
		}
	}

	@Override
	public List<Integer> getUnaccessedProjectsIds() {
		mUnaccessedProjectCacheIdsRWL.readLock().lock();
		try {
			return new ArrayList<>(mUnaccessedProjectCacheIds);
		} finally {
			mUnaccessedProjectCacheIdsRWL.readLock().unlock();
		}
	}

	@Override
	public Collection<Integer> getProjectCacheIds() {
		mProjectCacheIdsRWL.readLock().lock();
		try {
			return new ArrayList<>(mProjectCacheIds);
		} finally {
			mProjectCacheIdsRWL.readLock().unlock();
		}
	}

	@Override
	public void setProjectCacheIds(List<Integer> idsOfProjectsInPPCache) {
		mProjectCacheIdsRWL.writeLock().lock();
		try {
			ProjectCacheIds projectCacheIds = new ProjectCacheIds();
			projectCacheIds.setProjectCacheIds(idsOfProjectsInPPCache);
			dirManager.writeData(projectCacheIds, this);
			mProjectCacheIds.clear();
			mProjectCacheIds.addAll(idsOfProjectsInPPCache);
		} catch (IOException e) {
			_L.w(TAG, e, "setProjectCacheIds. Error while writing file.");
			clearProjectCacheSign();
		} finally {
			mProjectCacheIdsRWL.writeLock().unlock();
		}
	}

	// ----- Черновики -----------------------
	@Override
	public void addTaskDraftWithForm(TaskDraft draft) {
		addTaskDraft(mTaskDraftsWithForm, draft, (d) -> {return (long)d.form.id;} );
	}

	@Override
	public void addTaskDraft(TaskDraft draft) {
		addTaskDraft(mTaskDrafts, draft, (d) -> {return d.linkedParentTaskId;} );
	}

	@Override
	public void addTaskDraftForBlog(TaskDraft taskDraft) {
		// Every blog draft uses key -1, so only one is kept.
		addTaskDraft(mTaskDrafts, taskDraft, d -> {return -1l;});
	}

	@Override
	public void addTaskDraftForProject(TaskDraft taskDraft) {
		addTaskDraft(mTaskDraftsForProjects, taskDraft, d -> {return (long)d._initialProjectId;});
	}

	@Override
	public void addTaskDraftForInitialAssignee(TaskDraft taskDraft) {
		addTaskDraft(mTaskDraftsForInitialAssignee, taskDraft, d -> {return (long)d._initialAssigneeId;});
	}

	@Override
	public TaskDraft getTaskDraftForProject(int projectId) {
		return getTaskDraftImpl(mTaskDraftsForProjects, projectId);
	}

	@Override
	public void removeTaskDraftForProject(int projectId) {
		removeTaskDraft(mTaskDraftsForProjects, projectId);
	}

	@Override
	public TaskDraft getTaskDraftForInitialAssignee(int initialAssigneeId) {
		return getTaskDraftImpl(mTaskDraftsForInitialAssignee, initialAssigneeId);
	}

	@Override
	public void removeTaskDraftForInitialAssignee(int initialAssigneeId) {
		removeTaskDraft(mTaskDraftsForInitialAssignee, initialAssigneeId);
	}

	@Override
	public void addTaskNoteDraft(TaskNoteDraft draft) {
		TaskNoteDraft oldDraftToRemove = null;
		synchronized (mNoteDrafts) {
		    mNoteDrafts.put(draft.getTaskId(), draft);
			if (mNoteDrafts.size() > CC_TASK_DRAFTS_MAX_SIZE) {
				Iterator<Map.Entry<Long, TaskNoteDraft>> iterator = mNoteDrafts.entrySet().iterator();
				oldDraftToRemove = iterator.next().getValue();
				while (iterator.hasNext())	{
					Map.Entry<Long, TaskNoteDraft> entry = iterator.next();
					TaskNoteDraft taskNoteDraft = entry.getValue();
					if (taskNoteDraft.getCreateDate().before(oldDraftToRemove.getCreateDate())) {
						oldDraftToRemove = taskNoteDraft;
					}
				}
			}
		}
		if (oldDraftToRemove != null) {
			deleteTempFilesFromNoteDraft(oldDraftToRemove);
			removeNoteDraft(oldDraftToRemove.getTaskId());
		}

		try {
			dirManager.writeImportantData(draft,this);
		} catch (IOException e) {
			_L.e(TAG, e,"error while write draft: %S", draft.getTaskId());
		}
	}

	@Override
	public TaskNoteDraft getTaskNoteDraft(long taskId) {
		return getNoteDraftImpl(taskId);
	}

	@Override
	public void removeNoteDraft(long id) {
		synchronized (mNoteDrafts) {
			mNoteDrafts.remove(id);
		}
		dirManager.removeData(NoteDraft.getFile4Id(dirManager.getImportantDataDir(), id));
	}

	@Override
	public TaskDraft getTaskDraftWithForm(long formId) {
		return getTaskDraftImpl(mTaskDraftsWithForm, formId);
	}

	@Override
	public TaskDraft getTaskDraft(long taskId) {
		return getTaskDraftImpl(mTaskDrafts, taskId);
	}

	@Override
	public void removeTaskDraftWithForm(int formId) {
		removeTaskDraft(mTaskDraftsWithForm, formId);
	}

	@Override
	public void removeTaskDraft(long taskId) {
		removeTaskDraft(mTaskDrafts, taskId);
	}


	@Override
	public Organization getOrganization(int id) {
		synchronized (mOrganizations) {
			return mOrganizations.get(id);
		}
	}

	private void writeOrganizations() {
		// Always writes the full current organization list, not just the changed entries.
		OrganizationsList organizationsList = new OrganizationsList();
		organizationsList.organizations = getOrganizationsList();
		try {
			dirManager.writeData(organizationsList, this);
		} catch (IOException e) {
			_L.e(TAG, e, "writeOrganizations, write error");
		}
	}

	@Override
	public void setOrganization(Organization organization) {
		if (organization.name == null) {
			return;
		}

		synchronized (mOrganizations) {
			Organization existingOrg = mOrganizations.get(organization.id);
			if (!organization.equals(existingOrg)) {
				mOrganizations.put(organization.id, organization);
				idsToStore.add(organization.id);
			}
		}
		if (!idsToStore.isEmpty()) {
			writeOrganizations();
			idsToStore.poll();
		}
	}

	@Override
	public void storeOrganizations(Set<? extends Organization> organizationList) {
		if (organizationList.isEmpty()) {
			return;
		}

		synchronized (mOrganizations) {
			for (Organization organization : organizationList) {
				Organization existingOrg = mOrganizations.get(organization.id);
				if (!organization.equals(existingOrg)) {
					mOrganizations.put(organization.id, organization);
					idsToStore.add(organization.id);
				}
			}
		}
		if (!idsToStore.isEmpty()) {
			writeOrganizations();
			idsToStore.poll();
		}
	}

	@Override
	public ArrayList<Organization> getOrganizationsList() {
		ArrayList<Organization> organizationsList = new ArrayList<>();
		synchronized (mOrganizations) {
			for (Organization organization : mOrganizations.values()) {
				if (organization != null) {
					organizationsList.add(organization);
				}
			}
		}
		return organizationsList;
	}


	@Override
	public void updateOrganizations(boolean hasUpdatedOrganizations, ArrayList<Integer> organizationsIds) {
		ArrayList<Integer> organizationsToBeRemoved = new ArrayList<>();

		synchronized(mOrganizations) {
			for (Integer organizationsKey : mOrganizations.keySet()) {
				if (organizationsIds == null || !organizationsIds.contains(organizationsKey)) {
					organizationsToBeRemoved.add(organizationsKey);
				}
			}

			int bound = organizationsToBeRemoved.size();
			for (int i = 0; i < bound; i++) {
				mOrganizations.remove(organizationsToBeRemoved.get(i));
			}
		}

		if (hasUpdatedOrganizations || !organizationsToBeRemoved.isEmpty()) {
			writeOrganizations();
		}
	}

	// favorites cache
	@Override
	public void storeFavoritesList(FavoritesList favoritesList) {
		synchronized (FavoritesList.class) {
			mFavoritesList = favoritesList;
		}
		try {
			dirManager.writeData(favoritesList, this);
		} catch (IOException e) {
			_L.e(TAG, e, "storeFavoritesList, write error");
		}
	}

	@Override
	public String getFavoritesSign() {
		return mCacheSigns.getFavoritesSign();
	}

	@Override
	public void setFavoritesSign(String sign) {
		mCacheSigns.setFavoritesSign(sign);
	}

	@Override
	public List<FavoritesList.FavoriteEntity> getFavorites() {
		synchronized (FavoritesList.class) {
			return new ArrayList<>(mFavoritesList.getFavoriteEntities());
		}
	}

	@Override
	public Profile getProfile(AccountKey userCCId) {
		return ac.getUserProfile(userCCId);
	}

	@Override
	public void setProfile(Profile profile) {
		_L.d(TAG, "setProfile, featureFlags is null: %s, SyncV2: %s, id %s, ccId: %s",
				profile.featureFlags == null, Profile.hasFlag(profile.featureFlags, 1010), profile.id, accountKey);
		ac.storeAccountProfile(accountKey, profile);
	}

	@Override
	public List<AccountKey> getAllAccountKeys() {
		return ac.getAuthorizedAccountKeys();
	}

	@Override
	public void addSyncEvent(SyncEvent se) {
		_L.i(TAG, "addSyncEvent: %s", se);

		synchronized(mSyncEvents) {
			mSyncEvents.add(se);
		}
		try {
			dirManager.writeData(se,this);
		} catch (IOException e) {
			_L.e(TAG, e, "addSyncEvent, write error");
		}
		updateUnreadCountBadgeUseCase.invoke(false);
	}

	@Override
	public SyncEvent[] getSyncEvents() {
		synchronized(mSyncEvents) {
			return mSyncEvents.toArray(new SyncEvent[mSyncEvents.size()]);
		}
	}

	@Override
	public SyncEvent getSyncEvent(String eventId) {
		if(eventId == null) return null;

		synchronized(mSyncEvents) {
			SyncEvent syncEvent;
			for (int i = 0; i < mSyncEvents.size(); ++i) {
				syncEvent = mSyncEvents.get(i);
				if (eventId.equals(syncEvent.eventId)) {
					return syncEvent;
				}
			}
		}
		return null;
	}

	@Override
	public SyncEventNewNote getSyncEventNewNote(long noteId) {
		synchronized(mSyncEvents) {
			SyncEvent syncEvent;
			for (int i = 0; i < mSyncEvents.size(); ++i) {
				syncEvent = mSyncEvents.get(i);
				if (!(syncEvent instanceof SyncEventNewNote)) {
					continue;
				}
				SyncEventNewNote sennSyncEvent = (SyncEventNewNote) syncEvent;
				if (sennSyncEvent.noteId == noteId) {
					return sennSyncEvent;
				}
			}
		}
		return null;
	}

	@Override
	public void updateSyncEvent(SyncEvent se) {
		if(se == null) return;

		boolean updated = false;

		synchronized(mSyncEvents) {
			int idx = -1;

			SyncEvent syncEvent;
			for (int i = 0; i < mSyncEvents.size(); ++i) {
				syncEvent = mSyncEvents.get(i);
				if (se.eventId.equals(syncEvent.eventId)) {
					idx = i;
					break;
				}
			}

			if (idx>-1) {
				mSyncEvents.set(idx, se);
				updated = true;
			}
		}

		if(updated) {
			try {
				dirManager.writeData(se, this);
			} catch (IOException e) {
				_L.e(TAG, e, "updateSyncEvent, write error");
			}
		}
	}

	private void removeSyncEvent(String eventId) {
		// Removes only the first event with the id, then deletes its file outside the lock.
		if (eventId == null) {
			return;
		}

		SyncEvent syncEvent = null;

		synchronized(mSyncEvents) {
			Iterator<SyncEvent> iterator = mSyncEvents.iterator();
			while (iterator.hasNext()) {
				SyncEvent next = iterator.next();
				if (eventId.equals(next.eventId)) {
					iterator.remove();
					syncEvent = next;
					break;
				}
			}
		}

		if (syncEvent != null) {
			_L.d(TAG, "onSyncEventHandled, removing se: %s", syncEvent);
			File file = syncEvent.getFile(this.dirManager.getDataDir());
			dirManager.removeData(file);
		}
	}

	@Override
	public void onSyncEventHandled(GeneralParseResult.SyncEventResult ser) {
		_L.d(TAG, "onSyncEventHandled: event '%s'(%d): %s", ser.eventId, ser.type, ser.errors);
		removeSyncEvent(ser.eventId);

		if (ser.type == 1) { //task create event
			Intent intent = new Intent().setAction("SBT_TASK_SAVED").putExtra(OLD_TASK_ID, ser.tempId).putExtra(NEW_TASK_ID, ser.newId);
			broadcaster.send(intent);
		}
	}

	@Override
	public boolean hasSyncEvents() {
		int ready = 0;
		synchronized(mSyncEvents) {
			for (SyncEvent syncEvent : mSyncEvents) {
				if (syncEvent.isReady2send(this)) {
					++ready;
				}
			}
		}
		return ready > 0;
	}

	@Override
	public boolean hasFilesForUpload() {
		synchronized(mSyncEvents) {
			for (SyncEvent se : mSyncEvents) {
				if (se instanceof SyncEventNewTask) {
					if (((SyncEventNewTask) se).hasFiles4Upload()) {
						return true;
					}
				} else if (se instanceof SyncEventNewNote) {
					if (((SyncEventNewNote) se).hasFiles4Upload()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public long getNewTempNoteId() {
		return lastTempNoteId.getAndDecrement();
	}

	@Override
	public long getNewTempTaskId() {
		return lastTempTaskId.getAndDecrement();
	}

	@Override
	public void removePushNotes(Collection<Long> noteIdsToDelete) {
		if (noteIdsToDelete.isEmpty()) {
			return;
		}
		synchronized (mPushNotesList) {
			for (long noteId : noteIdsToDelete) {
				mPushNotesList.removeNote(noteId);
			}
		}
		writePushNotesList();

		synchronized (mAnnouncementPushNoteList) {
			for (long noteId : noteIdsToDelete) {
				mAnnouncementPushNoteList.removeNote(noteId);
			}
		}
		writeAnnouncementPushNoteList();
	}

	@Override
	public PushNotesList getPushNotesList() {
		return mPushNotesList;
	}

	@Override
	public AnnouncementPushNoteList getAnnouncementPushNoteList() {
		return mAnnouncementPushNoteList;
	}

	@Override
	public void writePushNotesList() {
		try {
			dirManager.writeData(mPushNotesList, this);
		} catch (IOException e) {
			_L.e(TAG, e, "writePushNotesList, write error");
		}
	}

	@Override
	public void writeAnnouncementPushNoteList() {
		try {
			dirManager.writeData(mAnnouncementPushNoteList, this);
		} catch (IOException e) {
			_L.e(TAG, e, "writePushNotesList, write error");
		}
	}


	public void setNavigator(Navigator navigator) {
		// The new navigator is stored before the write, so a failed write leaves memory and disk
		// different.
		synchronized (NAVIGATOR_LOCK) {
			mNavigator = navigator;
		}
		try {
			dirManager.writeData(navigator, this);
		} catch (IOException e) {
			_L.e(TAG, e, "setNavigator, write error");
		}
	}

	// ----- Инициализация -----------------------------
	public boolean isInitialized() {
		// Only CC_STATE_OK or above counts; initializing and error states read as not initialized.
		_L.d(TAG, "isInitialized, state: %d", mState);
		return mState >= CC_STATE_OK;
	}

	public static boolean isInitialized(CacheController cc){
		if (cc == null) {
			_L.d(TAG, "isInitialized: CacheController is null");
			return false;
		}
		return cc.isInitialized();
	}

	/**
	 * Synchronized on the class, so concurrent calls run one at a time, and an initialized cache
	 * returns at once. RESULT_INIT_DONE is sent after every attempt; a failure sends
	 * RESULT_INIT_ERROR before it. A null broadcaster sends nothing.
	 */
	public static synchronized void init(CacheController cc, Broadcaster broadcaster, TaskListCalculatorFactory tlcFactory) {
		_L.d(TAG, "init");
		if (cc.isInitialized()) {
			return;
		}
		try {
			cc.init(tlcFactory);
		} catch (Exception e) {
			_L.e(TAG, e, "CC.init error");
			if (broadcaster != null) {
				broadcaster.send(new Intent(RESULT_INIT_ERROR));
			}
		}
		if (broadcaster != null) {
			broadcaster.send(new Intent(RESULT_INIT_DONE));
		}
	}

	/**
	 * A requested cache reset and the temp-file cleanup run before the initialized check, so they
	 * happen on every call. Loading order matters: sync events before temp ids are handed out,
	 * task lists before tasks, persons before connected persons are sorted, projects before
	 * updateProjectsOrder.
	 */
	private synchronized void init(TaskListCalculatorFactory tlcFactory) {
		_L.d(TAG, "init: %s", this);
		if (clearDataUseCase.cacheResetRequested()) {
			clearDataUseCase.clearData();
		}
		dirManager.clearTempFiles();

		// Only flags the main-thread call; loading still goes ahead on that thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Exception err = new RuntimeException("RFIX, Initiating cache on the ui thread");
			_L.e(TAG, err, "Initiating in main thread!!!");
		}

		if (isInitialized()) {
			_L.d(TAG, "Init already done!");
			return;
		}
		mState = CC_STATE_INITIALIZING;

		long millisNowAtInitStart = System.currentTimeMillis();

		_L.clearTag("Init");
		_L.I(TAG, "Init", "Init the full in-memory cache");

		// Any exception from the steps below sets CC_STATE_ERROR and is rethrown to the static
		// init.
		try {
			//**** Notifications
			_L.V(TAG, "Init", "Loading PushNotesList...");
			synchronized (mPushNotesList) {
				dirManager.readData(mPushNotesList, this);
			}
			_L.V(TAG, "Init", "   ... %d dirty notes loaded", mPushNotesList.size());

			_L.V(TAG, "Init", "Loading Cache signs...");
			synchronized(mCacheSigns) {
				dirManager.readData(mCacheSigns, this);
			}
			_L.V(TAG, "Init", "Cache signs loaded");

			_L.V(TAG, "Init", "Loading mAnnouncementPushNoteList...");
			synchronized (mAnnouncementPushNoteList) {
				dirManager.readData(mAnnouncementPushNoteList, this);
			}
			_L.V(TAG, "Init", "   ... %d dirty notes loaded", mAnnouncementPushNoteList.size());

			//**** Searches
			_L.V(TAG, "Init", "Loading RecentSearchesList...");
			synchronized (mRecentSearchesList) {
				dirManager.readData(mRecentSearchesList, this);
			}
			_L.V(TAG, "Init", "   ... %d recent searches loaded", mRecentSearchesList.getSearchStrings().size());

			//**** RecentForms
			_L.V(TAG, "Init", "Loading RecentFormsList...");
			synchronized (mRecentFormsList) {
				dirManager.readData(mRecentFormsList , this);
			}

			_L.V(TAG, "Init", "   ... %d recent form lists", mRecentFormsList.getRecentFormsIds().size());

			_L.V(TAG, "Init", "Loading AttachmentLocalUriList...");
			synchronized (mLocalUriList) {
				dirManager.readData(mLocalUriList, this);
			}

			_L.V(TAG, "Init", "   ... %d AttachmentLocalUriList loaded", mLocalUriList.getSize());

			//**** SyncEvents -------------------------------------------------------
			int cntSyncEvents;

			_L.V(TAG, "Init", "Loading SyncEvents...");
			synchronized (mSyncEvents) {
				// Each event type has its own folder; the events are appended in folder order,
				// which becomes their send order.
				mSyncEvents.addAll(dirManager.readFiles(new File(dirManager.getDataDir() + "/syncevents/deltask/"), SyncEventDeleteTask.class, this));
				mSyncEvents.addAll(dirManager.readFiles(new File(dirManager.getDataDir() + "/syncevents/newtask/"), SyncEventNewTask.class, this));
				mSyncEvents.addAll(dirManager.readFiles(new File(dirManager.getDataDir() + "/syncevents/newnote/"), SyncEventNewNote.class, this));
				mSyncEvents.addAll(dirManager.readFiles(new File(dirManager.getDataDir() + "/syncevents/readtask/"), SyncEventReadTask.class, this));
				mSyncEvents.addAll(dirManager.readFiles(new File(dirManager.getDataDir() + "/syncevents/queue/"), SyncEventTakeFromQueue.class, this));

				cntSyncEvents = mSyncEvents.size();
				_L.V(TAG, "Init", "   ... %d sync events loaded", cntSyncEvents);

				//**** Чтение idTask и idNote для синхронизации
				for (SyncEvent se : mSyncEvents) {
					if (se instanceof SyncEventNewTask) {
						// Temp ids count down from -1. Restoring one below the minimum over pending
						// events stops new temp ids from colliding with ids already on disk. For
						// example, pending events with -1 and -4 leave the counter at -5.
						lastTempTaskId.set(Math.min(lastTempTaskId.get(), ((SyncEventNewTask) se).taskId - 1));
					} else if (se instanceof SyncEventNewNote) {
						lastTempNoteId.set(Math.min(lastTempNoteId.get(), ((SyncEventNewNote) se).noteId - 1));
					}
				}
				_L.V(TAG, "Init", "   ... lastTempTaskId: %d,  lastTempNoteId: %d", lastTempTaskId.get(), lastTempNoteId.get());
				//**** End section -------------------------------------------------------
			}

			//**** TaskLists -------------------------------------------------------------
			_L.V(TAG, "Init", "Loading TaskLists...");

			List<Long> allRelatedTasksIdsList = new ArrayList<>();
			// Each list is read from its group-less file and cached even if the file is missing,
			// and a new calculator from tlcFactory supplies the task ids tied to that list type.
			int[] taskListsTypes = { 1, 2, 3, 4, 5, 6, 10, 7, 8, 9, 11, -2, -3, -4 };

			for (int listType : taskListsTypes) {
				TaskList tl = new TaskList(listType, OldUtils.getCategoryByListType(listType));
				dirManager.readData(tl, TaskList.getFile4Id(dirManager.getDataDir(), listType, null), this);

				synchronized(mTaskLists) {
					mTaskLists.put(TaskList.getFileName(listType, null), tl);
				}

				int sizeT1 = allRelatedTasksIdsList.size();
				allRelatedTasksIdsList.addAll(tlcFactory.create().getTaskIds(listType));
				_L.V(TAG, "Init", "%s taskIds added with task list - %s", allRelatedTasksIdsList.size() - sizeT1, listType);
			}

			// Every inbox group of the profile gets its own list of type 6 read from its own file.
			Profile profile = getProfile(accountKey);
			if (profile != null) {
				for (InboxGroupEntity group : profile.inboxGroups) {
					TaskList tl = new TaskList(6, OldUtils.getCategoryByListType(6));
					dirManager.readData(tl, TaskList.getFile4Id(dirManager.getDataDir(), 6, group.getId()), this);

					synchronized(mTaskLists) {
						mTaskLists.put(TaskList.getFileName(6, group.getId()), tl);
					}
				}
			}

			_L.V(TAG, "Init", "   ... task lists loaded");

			//**** Contacts ---------------------------------------------------------------
			_L.V(TAG, "Init", "Loading Persons from Db...");
			List<Person> personList;
			int cntPersons = 0;
			// A database failure leaves the person map empty without clearing signs; a failure
			// while filling the map clears the cache stamp and the person cache sign.
			try {
				personList = personDao.selectAll();
			} catch (Exception e) {
				_L.w(TAG, e, "init, personDao selectAll, exception: %s", e);
				personList = new ArrayList<>();
			}
			try {
				for (Person p : personList) {
					synchronized(mPersons) {
						mPersons.put(p.id, p);
					}
					++cntPersons;
				}
			} catch (Exception e) {
				_L.W(TAG, e, "Init", "Error reading loading Persons, clearing cacheStamp");
				ac.clearCacheStamp(accountKey);
				clearPersonCacheSign();

				cntPersons = 0;
			}
			_L.V(TAG, "Init", "   ... %d total persons loaded from db", mPersons.size());

			//**** ConnectedPersons ---------------------------------------------------------------
			_L.V(TAG, "Init", "Loading ConnectedPersons...");
			ArrayList<Integer> connectedPersons = null;
			// A read failure clears the cache stamp only when there is no profile; the loaded ids
			// are sorted by PersonListInteractor, which reads the persons loaded above.
			try {
				ConnectedPersonsIds connectedPersonsIds = new ConnectedPersonsIds();
				dirManager.readData(connectedPersonsIds, this);
				connectedPersons = connectedPersonsIds.getConnectedPersonsIds();
			} catch (Exception e) {
				if (profile == null) {
					_L.W(TAG, e, "Init", "Error reading ConnectedPersons, clearing cacheStamp");
					ac.clearCacheStamp(accountKey);
				}
			}
			if (connectedPersons != null) {
				mConnectedPersonsRWL.writeLock().lock();
				try {
					mConnectedPersons.clear();
					List<Integer> sortedConnectedPersons = new PersonListInteractor(accountKey, this, ac).sortPersonIds(connectedPersons);

					if (sortedConnectedPersons != null) {
						mConnectedPersons.addAll(sortedConnectedPersons);
					}

					_L.V(TAG, "Init", "   ... %d unique connected person Ids loaded", mConnectedPersons.size());
					_L.vList(TAG, "loaded ConnectedPersonIds: %s", connectedPersons, 100, 1000);
				} finally {
					mConnectedPersonsRWL.writeLock().unlock();
				}
			}

			//**** Organization ---------------------------------------------------------------
			_L.V(TAG, "Init", "Loading Organizations...");
			OrganizationsList organizationsList = new OrganizationsList();
			dirManager.readData(organizationsList, this);
			synchronized(mOrganizations) {
				for (Organization organization : organizationsList.organizations) {
					mOrganizations.put(organization.id, organization);
				}
			}
			_L.V(TAG, "Init", "   ... %d organizations loaded", organizationsList.organizations.size());

			//**** Projects ---------------------------------------------------------------
			_L.V(TAG, "Init", "Loading Projects from Db...");
			List<Project> projectList;
			int cntProjects = 0;
			try {
				// A database failure leaves the project map empty; a failure while filling the map
				// clears both the form and project cache signs and the cache stamp.
				projectList = projectDao.selectAll();
			} catch (Exception e) {
				_L.w(TAG, e,"init, projectDao selectAll, exception: %s", e);
				projectList = new ArrayList<>();
			}
			try {
				int unaccessedProjectsCount = 0;
				synchronized (mProjects) {
					for (Project p : projectList) {
						mProjects.put(p.id, p);
						cntProjects++;
						if (p._unaccessed) {
							unaccessedProjectsCount++;
						}
					}
					if (unaccessedProjectsCount > CC_UNACCESSED_PROJECTS_WARNING_SIZE) {
						_L.w(TAG, "Unaccessed size limit passed, actual unaccessed projects size = %s", unaccessedProjectsCount);
					}
				}
			} catch (Exception e) {
				_L.W(TAG, e, "Init", "Error reading loading Projects, clearing cacheStamp");
				clearFormCacheSign();
				clearProjectCacheSign();
				ac.clearCacheStamp(accountKey);

				cntProjects = 0;
			}
			_L.V(TAG, "Init", "   ... %d total projects loaded from db", mProjects.size());

			// Runs after the projects are loaded, since it sorts the cached project list.
			updateProjectsOrder();

			// Page caching ----------------------------------------------------------------------
			dirManager.readData(mNavigator, this);

			// Forms -----------------------------------------------------------------------------
			_L.V(TAG, "Init", "Loading Forms...");
			// Only headers are kept in memory; getForm reads the full form file when one is asked
			// for.
			synchronized(mForms) {
				List<Form> forms = dirManager.readFiles(new File(dirManager.getDataDir() + "/forms"), Form.class,this);
				for(Form form : forms) {
					Form f = form.shrinkToHeader();
					mForms.put((int)f.id, f);
				}
			}

			_L.V(TAG, "Init", "   ... %d form headers loaded", mForms.size());

			//**** Catalogs --------------------------------------------------------------
			_L.V(TAG, "Init", "Loading Catalogs...");

			int cnt = 0;
			synchronized(mCatalogs) {
				List<Catalog> catalogs = dirManager.readFiles(new File(dirManager.getDataDir() + "/catalogs"), Catalog.class,this);
				for (Catalog catalog : catalogs) {
					// Catalogs with id 0 are skipped rather than cached.
					if (catalog.id==0) {
						continue;
					}
					mCatalogs.put(catalog.id, catalog);
					++cnt;
				}
			}

			_L.V(TAG, "Init", "   ... %d catalogs loaded", cnt);

			//**** Tasks --------------------------------------------------------------------------------
			//**** Reading list of tasks in all lists -------------------------------------------------------------
			_L.V(TAG, "Init", "Loading Tasks from primary taskLists, taskIdsInLists size - %d", allRelatedTasksIdsList.size());

			// filter list to make it unique and prevent duplicate actions
			HashSet<Long> tasksIdSet = new HashSet<>(allRelatedTasksIdsList);

			List<Long> dependentTasksIds = new ArrayList<>();
			int tasksCount = 0;
			// Only a task cached for the first time contributes its link and child ids to the next
			// pass, and unreadable or id-0 files are skipped.
			for (Long id : tasksIdSet) {
				Task task = new Task(id);
				if (!dirManager.readData(task, this)) {
					continue;
				}
				if (task.id == 0) {
					continue;
				}
				synchronized (mTasks) {
					if (mTasks.get(task.id) == null) {
						dependentTasksIds.addAll(task.getTaskLinkIds());
						dependentTasksIds.addAll(task.getChildTaskIds());
						mTasks.put(task.id, task);
						++tasksCount;
					}
				}
			}
			//**** Picking all the tasks that are linked from the previous ones (detailing, linking), but are not yet in "allRelatedTasksIdsList" --------------

			Set<Long> nonInTasksList = new HashSet<>(dependentTasksIds);
			// The second pass loads only tasks not already tried in the first pass and does not
			// follow their links further, so one level of linked tasks is loaded.
			nonInTasksList.removeAll(tasksIdSet);
			for (Long tid : nonInTasksList) {
				Task task = new Task(tid);
				if (!dirManager.readData(task, this)) {
					continue;
				}
				if (task.id == 0) {
					continue;
				}
				synchronized (mTasks) {
					if (mTasks.get(task.id) == null) {
						mTasks.put(task.id, task);
						++tasksCount;
					}
				}
			}

			_L.V(TAG, "Init", "   ... %d tasks loaded", tasksCount);

			//**** TaskDrafts --------------------------------------------------------------
			int cntTaskDrafts = 0;
			synchronized (mTaskDrafts) {
				// Blog drafts are stored under key -1 and the rest under their parent task id,
				// matching addTaskDraftForBlog and addTaskDraft; each getFolderPath flag
				// combination matches the map it fills.
				List<TaskDraft> taskdraftsFileList = dirManager.readFiles(new File(TaskDraft.getFolderPath(dirManager.getImportantDataDir(), false, false, false)), TaskDraft.class, this);
				for (TaskDraft taskDraft : taskdraftsFileList) {
					mTaskDrafts.put(taskDraft.isBlog ? -1l : taskDraft.linkedParentTaskId, taskDraft);
					cntTaskDrafts++;
				}
			}

			_L.V(TAG, "Init", "   ... %d task drafts loaded", cntTaskDrafts);

			int cntTaskDraftsForProjects = 0;
			synchronized (mTaskDraftsForProjects) {
				List<TaskDraft> taskdraftsFileList = dirManager.readFiles(new File(TaskDraft.getFolderPath(dirManager.getImportantDataDir(), false, true, false)), TaskDraft.class, this);
				for (TaskDraft taskDraft : taskdraftsFileList) {
					mTaskDraftsForProjects.put((long)taskDraft._initialProjectId, taskDraft);
					cntTaskDraftsForProjects++;
				}
			}
			_L.V(TAG, "Init", "   ... %d task drafts for projects loaded", cntTaskDraftsForProjects);

			int cntTaskDraftsForInitialAssignee = 0;
			synchronized (mTaskDraftsForInitialAssignee) {
				List<TaskDraft> taskdraftsFileList = dirManager.readFiles(new File(TaskDraft.getFolderPath(dirManager.getImportantDataDir(), false, false, true)), TaskDraft.class, this);
				for (TaskDraft taskDraft : taskdraftsFileList) {
					mTaskDraftsForInitialAssignee.put((long)taskDraft._initialAssigneeId, taskDraft);
					cntTaskDraftsForInitialAssignee++;
				}
			}
			_L.V(TAG, "Init", "   ... %d task drafts for assignee loaded", cntTaskDraftsForInitialAssignee);

			int cntTaskDraftsWithForm = 0;
			synchronized (mTaskDraftsWithForm) {
				List<TaskDraft> taskdraftsWithFormFileList = dirManager.readFiles(new File(TaskDraft.getFolderPath(dirManager.getImportantDataDir(), true, false, false)), TaskDraft.class, this);
				for (TaskDraft taskDraft : taskdraftsWithFormFileList) {
					// Keyed by form id, matching addTaskDraftWithForm.
					mTaskDraftsWithForm.put((long)taskDraft.form.id, taskDraft);
					cntTaskDraftsWithForm++;
				}
			}

			_L.V(TAG, "Init", "   ... %d task drafts with forms loaded", cntTaskDraftsWithForm);

			int cntTaskNoteDrafts = 0;
			synchronized (mNoteDrafts) {
				List<TaskNoteDraft> taskNoteDrafts = dirManager.readFiles(new File(dirManager.getImportantDataDir() + "/notedrafts"), TaskNoteDraft.class,this);
				for (TaskNoteDraft taskNoteDraft : taskNoteDrafts){
					mNoteDrafts.put(taskNoteDraft.getTaskId(), taskNoteDraft);
					cntTaskNoteDrafts++;
				}
			}
			_L.V(TAG, "Init", "   ... %d note drafts loaded", cntTaskNoteDrafts);

			_L.V(TAG, "Init", "Got Persons: %d, Projects: %d, Tasks: %d, SyncEvents: %d",
							cntPersons, cntProjects, tasksCount, cntSyncEvents);

			//broadcast to notify tasks are ready, not contacts
			broadcaster.sendTaskListUpdated(null, accountKey);

			synchronized (FavoritesList.class) {
				dirManager.readData(mFavoritesList, this);
			}
			_L.V(TAG,  "Init", "   ... %d favorites loaded", mFavoritesList.getFavoriteEntities().size());

			_L.V(TAG, "Init", "Loading PersonCacheIds...");
			// The id files are appended to the lists under each write lock; the lists are not
			// cleared first.
			mPersonCacheIdsRWL.writeLock().lock();

			PersonCacheIds personCacheIds = new PersonCacheIds();
			dirManager.readData(personCacheIds, this);
			if (personCacheIds.getPersonCacheIds() != null) {
				mPersonCacheIds.addAll(personCacheIds.getPersonCacheIds());
			}

			mPersonCacheIdsRWL.writeLock().unlock();
			_L.V(TAG, "Init", "   ... %d unique PersonCacheIds loaded", mPersonCacheIds.size());


			_L.V(TAG, "Init", "Loading FormCacheIds...");
			mFormCacheIdsRWL.writeLock().lock();

			FormCacheIds formCacheIds = new FormCacheIds();
			dirManager.readData(formCacheIds, this);
			if (formCacheIds.getFormCacheIds() != null) {
				mFormCacheIds.addAll(formCacheIds.getFormCacheIds());
			}

			mFormCacheIdsRWL.writeLock().unlock();
			_L.V(TAG, "Init", "   ... %d unique FormCacheIds loaded", mFormCacheIds.size());


			_L.V(TAG, "Init", "Loading ProjectCacheIds...");
			mProjectCacheIdsRWL.writeLock().lock();

			ProjectCacheIds projectCacheIds = new ProjectCacheIds();
			dirManager.readData(projectCacheIds, this);
			if (projectCacheIds.getProjectCacheIds() != null) {
				mProjectCacheIds.addAll(projectCacheIds.getProjectCacheIds());
			}

			mProjectCacheIdsRWL.writeLock().unlock();
			_L.V(TAG, "Init", "   ... %d unique ProjectCacheIds loaded", mProjectCacheIds.size());

			mUnaccessedProjectCacheIdsRWL.writeLock().lock();
			UnaccessedProjectCacheIds unaccessedProjectCacheIds = new UnaccessedProjectCacheIds();
			dirManager.readData(unaccessedProjectCacheIds, this);
			if (unaccessedProjectCacheIds.getUnaccessedProjectCacheIds() != null) {
				mUnaccessedProjectCacheIds.addAll(unaccessedProjectCacheIds.getUnaccessedProjectCacheIds());
			}
			mUnaccessedProjectCacheIdsRWL.writeLock().unlock();
			_L.V(TAG, "Init", "   ... %d unique UnaccessedProjectCacheIds loaded", mUnaccessedProjectCacheIds.size());

			// Runs after every map above is filled and receives this cache.
			taskController.init(this);
		} catch (Exception err) {
			err.printStackTrace();
			_L.e(TAG, err, "CC_STATE_ERROR");
			mState = CC_STATE_ERROR;
			throw err;
		}

		// The state becomes OK only after every step succeeded; the difference below is elapsed
		// milliseconds, reported when it exceeds 5000.
		mState = CC_STATE_OK;
		long months = System.currentTimeMillis() - millisNowAtInitStart;
		if (months > MAX_EXPECTED_LOADING_DURATION) {
			_L.fd(TAG, "Loading lasted %d ms", months);
		}

		updateUnreadCountBadgeUseCase.invoke(false);
	}

	/**
	 * Returns false when the task is not unread by its last note or the calculator's mark-as-read
	 * note id is not past the current last read id. Otherwise it cancels the notification and
	 * queues a read event: current 10 and mark-as-read 14 queue an event with 14. Sync starts only
	 * when sync is true.
	 */
	boolean setTaskRead(
			final long taskId,
			TaskCalculator taskCalculator,
			boolean sync
	) {
		if (!TaskHelper.isUnreadByLastNote(taskId, taskCalculator)) {
			_L.d(TAG, "#80792754, setTaskRead, is not unread By Last Note, taskId: %s", taskId);
			return false;
		}

		long newLastReadNoteId = taskCalculator.getNoteIdForMarkAsRead(taskId);
		long currentLastReadNoteId = taskCalculator.getLastReadNoteId(taskId);

		if (newLastReadNoteId <= currentLastReadNoteId) {
			_L.d(TAG, "#80792754, setTaskRead, newLastReadNoteId <= currentLastReadNoteId, new: %s, current: %s", newLastReadNoteId, currentLastReadNoteId);
			return false;
		}

		if (taskCalculator.isBlog(taskId)) {
			ac.countDownUnreadBlogs(accountKey);
		}

		notificationManager.cancelNotification((int)taskId);
		SyncEventReadTask sertMarkAsRead = new SyncEventReadTask(taskId, newLastReadNoteId);
		addSyncEvent(sertMarkAsRead);
		_L.d(TAG,"set task #%d as read, (lni=%d) -> lrni=%d", taskId, newLastReadNoteId, currentLastReadNoteId);
		if (sync) {
			SyncRepository syncRepository = getSyncRepository();
			syncRepository.startSync();
		}
		return true;
	}

	public void setAnnouncementsRead(List<Long> taskIds, TaskCalculator taskCalculator) {
		// Uses the announcement push notes for the fallback in setTasksRead and always starts a
		// sync if anything was queued.
		setTasksRead(taskIds, taskCalculator, mAnnouncementPushNoteList.getPushNotes(), true);
	}

	public void setAnnouncementReadById(Long taskId, TaskCalculator taskCalculator) {
		ArrayList<Long> taskIds = new ArrayList<>();
		taskIds.add(taskId);
		setAnnouncementsRead(taskIds, taskCalculator);
	}

	public void setTasksRead(List<Long> taskIds, TaskCalculator taskCalculator, boolean sync) {
		setTasksRead(taskIds, taskCalculator, mPushNotesList.getPushNotes(), sync);
	}

	private void setTasksRead(List<Long> taskIds,
							  TaskCalculator taskCalculator,
							  Collection<PushNote> mPushNotes,
							  boolean sync) {
		boolean mustStartSync = false;
		for (long taskId : taskIds) {
			if (setTaskRead(taskId, taskCalculator, false)) {
				mustStartSync = true;
				continue;
			}

			// if it is a note related to an unknown task - sending a weaker "want read"
			for (PushNote pn : mPushNotes) {
				if (pn.getTaskId() == taskId) {
					long newLastReadNoteId = taskCalculator.getNoteIdForMarkAsRead(taskId);
					SyncEventReadTask sertMarkAsRead = new SyncEventReadTask(taskId, newLastReadNoteId, true);
					addSyncEvent(sertMarkAsRead);
					mustStartSync = true;
					break;
				}
			}
		}
		if (mustStartSync && sync) {
			SyncRepository syncRepository = getSyncRepository();
			syncRepository.startSync();
		}
	}

	private SyncRepository getSyncRepository() {
		// Looked up for this account key on every call rather than held in a field.
		return P.getUserComponentStatic(accountKey).syncRepository();
	}

	/**
	 * Получить кол-во изменений, которые надо применить к задаче при условии, что пользователь нажмёт кнопку подтверждения
	 *
	 * @param taskId id задачи для проверки
	 * @return число изменений или 0, если задачу отправлять не нужно
	 */
	public int applyTaskChanges(long taskId, TaskCalculator taskCalculator, SyncEventNewNote taskChanges) {
		if (taskChanges == null) return 0;

		int changesCount = 0;

		final FormData formData = taskChanges.getFormChanges();
		if (formData != null) {
			changesCount++;
		}

		final List<Attach> sentAttachments = taskChanges.getUnsentAttachments();
		if (sentAttachments != null && !sentAttachments.isEmpty()) {
			changesCount++;
		}

		final String text = taskChanges.getText();
		if (text != null && text.length() > 0) {
			changesCount++;
		}

		final int follow = taskChanges.getFollowInt();
		if (follow != 0 && taskCalculator.getFollowInt(taskId) != follow) {
			changesCount++;
		}

		final int asap = taskChanges.getAsapType();
		final boolean isAsap = (asap == 1);
		if (asap != 0 && taskCalculator.isAsap(taskId) != isAsap) {
			changesCount++;
		}

		if (taskChanges.isReopened() && taskCalculator.getType(taskId) != 0) {
			changesCount++;
		}

		if (taskChanges.getCloseType() != 0 && taskCalculator.getType(taskId) != 2) {
			changesCount++;
		}
		if (taskCalculator.isFriendshipRequest(taskId) && taskChanges.getCloseType() == 2) {
			changesCount++;
		}
		if (taskChanges.getCloseType() == 0) {
			changesCount++;
		}

		final int category = taskChanges.getCategory();
		if (category != 0 && taskCalculator.getCategory(taskId) != category) {
			changesCount++;
		}

		final String subject = taskChanges.getNoteSubject();
		if (subject != null && !subject.equals(taskCalculator.getSubject(taskId))) {
			changesCount++;
		}

		final int reassignPersonId = taskChanges.getReassignPersonId();
		if (reassignPersonId != 0 && reassignPersonId != taskCalculator.getAssigneeId(taskId)) {
			changesCount++;
		}

		if (taskChanges.isDueDateChanged()) {
			changesCount++;
		}

		// This counts only when the draft sets a schedule date other than the task's.
		final Calendar schedule = taskChanges.getScheduleDateTime();
		final Calendar taskSchedule = taskCalculator.getScheduleDateTime(taskId);
		if (schedule != null && (taskSchedule == null || schedule.getTimeInMillis() != taskSchedule.getTimeInMillis())) {
			changesCount++;
		}

		if (NoteHelper.getNoteSpentMinutes(taskChanges) > 0) {
			changesCount++;
		}

		// getProjectIds is read once and used for both added and removed projects.
		int[] addProjects = taskChanges.getAddedProjectIds();
		List<Integer> projectIds = taskCalculator.getProjectIds(taskId);
		for (int nextProjectId : addProjects) {
			if (!projectIds.contains(nextProjectId)) {
				changesCount++;
			}
		}

		int[] removeProjects = taskChanges.getRemovedProjectIds();
		for (int nextProjectId : removeProjects) {
			if (projectIds.contains(nextProjectId)) {
				changesCount++;
			}
		}

		// Approval changes count every id in every step, not one per step.
		ArrayList<ArrayList<Integer>> addApprovalIdsBySteps = taskChanges.getAddedApprovalIdsBySteps();
		for (ArrayList<Integer> nextSteps : addApprovalIdsBySteps) {
			changesCount += nextSteps.size();
		}
		ArrayList<ArrayList<Integer>> removedApprovalIdsBySteps = taskChanges.getRemovedApprovalIdsBySteps();
		for (ArrayList<Integer> nextSteps : removedApprovalIdsBySteps) {
			changesCount += nextSteps.size();
		}
		ArrayList<ArrayList<Integer>> approvalsException = taskChanges.getRerequestedApprovalIdsBySteps();
		for (ArrayList<Integer> nextException : approvalsException) {
			changesCount += nextException.size();
		}
		if (taskChanges.getApproveType() != 0) {
			changesCount++;
		}

		if (!Utils.Collections.isEmpty(taskChanges.getAddedWatcherParticipantIds())) {
			changesCount++;
		}
		if (!Utils.Collections.isEmpty(taskChanges.getRemovedWatcherParticipantIds())) {
			changesCount++;
		}
		if (!Utils.Collections.isEmpty(taskChanges.getRerequestedWatcherParticipantIds())) {
			changesCount++;
		}

		return changesCount;
	}

	private TaskDraft getTaskDraftImpl(HashMap<Long, TaskDraft> taskDraftsMap, long id) {
		// Every draft map is locked on itself, matching the add and remove helpers.
		synchronized (taskDraftsMap) {
			return taskDraftsMap.get(id);
		}
	}

	private TaskNoteDraft getNoteDraftImpl(long taskId) {
		synchronized (mNoteDrafts) {
			return mNoteDrafts.get(taskId);
		}
	}

	private Note getNoteImpl(long taskId, long noteId) {
		synchronized (mNotes) {
			Map<Long, Note> notesMap = mNotes.get(taskId);
			if (notesMap == null) {
				return null;
			}
			return notesMap.get(noteId);
		}
	}

	public List<CatalogItem> getDepartmentsList() {
		// Uses the profile's department catalog id, or 0 when there is no profile.
		return getCatalogItems(getDepartmentsCatalogId());
	}

	public SyncData.SyncDataPack getSyncData() {
		// Events are copied under the lock and the rest is built from the copy. The want-comments
		// list is built before the last-note ids because it lowers the last note id reported for
		// those tasks.
		SyncData.SyncDataPack syncDataPack = SyncData.getEmptyDataPack();

		ArrayList<SyncEvent> syncEvents;
		synchronized(mSyncEvents) {
			_L.i(TAG, "mSyncEvents: %s", mSyncEvents);
			syncEvents = new ArrayList<>(mSyncEvents.size());
			syncEvents.addAll(mSyncEvents);
		}

		syncDataPack.syncEvents = syncEvents;

		syncDataPack.wantCommentsForTasks = getWantCommentsForTasks(syncEvents);

		List<Catalog> catalogs = getAllCatalogs();
		syncDataPack.wantInfoForCatalogs = getWantInfoForCatalogs(catalogs);

		ArrayList<Task> tasks = getTasksForLastNoteIds();
		syncDataPack.lastReadNoteIds = getLastNoteIds(tasks, syncDataPack.wantCommentsForTasks);
		syncDataPack.privateChannelTaskIds = getPrivateChannelTaskIds(tasks);
		return syncDataPack;
	}

	private ArrayList<Long> getWantCommentsForTasks(List<SyncEvent> events) {
		// Adds the parent of each header-type event when above 0, the parent of each deleted task
		// that is not local, read events with addToWantComments set, and the task of each push
		// note whose task is unknown or has a lower lastNoteId than the note. getTask may read
		// task files here.
		Set<Long> set = new HashSet<>();
		for (SyncEvent event : events) {
			if (event instanceof ITaskHeader) {
				long parentTaskId = ((ITaskHeader) event).getParentTaskId();
				if (parentTaskId > 0) {
					set.add(parentTaskId);
				}
			} else if (event instanceof SyncEventDeleteTask) {
				Task deletedTask = getTask(((SyncEventDeleteTask) event).deleteTaskId);
				if (deletedTask != null && !SyncHelper.taskIsLocal(deletedTask)) { // no need to request want comments for local task at all
					set.add(deletedTask.getParentTaskId());
				}
			} else if (event instanceof SyncEventReadTask) {
				SyncEventReadTask readTaskEvent = (SyncEventReadTask) event;
				if (readTaskEvent.addToWantComments) {
					set.add(readTaskEvent.taskId);
				}
			}
		}

		List<PushNote> pushNotes;
		synchronized (mPushNotesList) {
			pushNotes = mPushNotesList.getPushNotes();
		}

		if (pushNotes.isEmpty()) {
			return new ArrayList<>(set);
		}

		for (PushNote pushNote : pushNotes) {
			Task t = getTask(pushNote.getTaskId());
			if (t == null || t.lastNoteId < pushNote.getNoteId()) {
				set.add(pushNote.getTaskId());
			}
		}
		return new ArrayList<>(set);
	}

	private List<Long> getPrivateChannelTaskIds(List<Task> tasks) {
		// Keeps the ids of tasks with an accessible private channel, in input order.
		List<Long> taskIds = new ArrayList<>();
		for (Task task : tasks) {
			if (task.hasAccessiblePrivateChannel) {
				taskIds.add(task.id);
			}
		}
		return taskIds;
	}

	private String getWantInfoForCatalogs(List<Catalog> catalogs) {
		// Packs 12 bytes per catalog, a 4-byte id then an 8-byte objectVersion, little-endian, and
		// Base64 encodes them without line breaks: 2 catalogs give 24 bytes and 32 characters.
		ByteBuffer bb = ByteBuffer.allocate(catalogs.size() * 12).order(ByteOrder.LITTLE_ENDIAN);
		for (Catalog catalog : catalogs) {
			bb.putInt(catalog.id).putLong(catalog.objectVersion);
		}
		return Base64.encodeToString(bb.array(), Base64.NO_WRAP);
	}
	private String getLastNoteIds(List<Task> tasks, List<Long> includingNotesNotified) {
		// Packs 13 bytes per task: id, last note id and last read note id as little-endian 4-byte
		// ints (casting keeps the low 32 bits) plus one zero byte; 3 tasks give 39 bytes and 52
		// Base64 characters. An empty or null list gives an empty string.
		if (Utils.Collections.isEmpty(tasks)) {
			return "";
		}

		ByteBuffer bb = ByteBuffer.allocate(tasks.size() * 13).order(ByteOrder.LITTLE_ENDIAN);

		for (Task task : tasks) {
			if (null == task) {
				continue;
			}

			// Tasks the client wants comments for report one note fewer, 57 becoming 56, floored
			// at 0.
			long lastNoteId = includingNotesNotified.contains(task.id) ? task.lastNoteId - 1 : task.lastNoteId;

			if (lastNoteId < 0) {
				lastNoteId = 0;
			}
			long lastReadNoteId = task.lastReadNoteId;
			bb.putInt((int) task.id).putInt((int) lastNoteId).putInt((int) lastReadNoteId).put((byte) 0);
		}
		return Base64.encodeToString(bb.array(), Base64.NO_WRAP);
	}


	/**
	 * Список всех файлов на загрузку внутри таск-событий.
	 *
	 * @return массив &lt;файл, связанный с ним таск-событие&gt;
	 */
	@Override
	public HashMap<AttachmentEx, SyncEvent> getFilesForUpload() {
		// A LinkedHashMap keeps event order; an attachment found in two events ends up mapped to
		// the later one. Each event's file list is locked while copied.
		LinkedHashMap<AttachmentEx, SyncEvent> res = new LinkedHashMap<>();
		synchronized(mSyncEvents) {
			for (SyncEvent se : mSyncEvents) {
				if (se instanceof SyncEventNewTask) {
					ArrayList<AttachmentEx> _files;
					_files = ((SyncEventNewTask) se).getFiles4Upload();
					synchronized (_files) {
						for (AttachmentEx file : _files) {
							res.put(file, se);
						}
					}
				} else if (se instanceof SyncEventNewNote) {
					ArrayList<AttachmentEx> _files;
					_files = ((SyncEventNewNote) se).getFiles4Upload();
					synchronized (_files) {
						for (AttachmentEx file : _files) {
							res.put(file, se);
						}
					}
				}
			}
		}
		return res;
	}

	private void addTaskDraft(HashMap<Long, TaskDraft> taskDraftsMap, TaskDraft taskDraft, Function<TaskDraft, Long> f) {
		// Stores the draft under the key the function gives; past CC_TASK_DRAFTS_MAX_SIZE the
		// draft with the earliest task create date is evicted, temporary attachment files first,
		// then its entry and file. The new draft is written last, outside the lock. Null does
		// nothing.
		if(taskDraft == null){
			return;
		}
		TaskDraft oldDraftToRemove = null;
		synchronized (taskDraftsMap) {
			Long key = f.apply(taskDraft);
			taskDraftsMap.put(key, taskDraft);
			if (taskDraftsMap.size() > CC_TASK_DRAFTS_MAX_SIZE) {
				Iterator<Map.Entry<Long, TaskDraft>> iterator = taskDraftsMap.entrySet().iterator();
				oldDraftToRemove = iterator.next().getValue();
				while (iterator.hasNext())	{
					Map.Entry<Long, TaskDraft> entry = iterator.next();
					TaskDraft taskDraftFromMap = entry.getValue();
					if (taskDraftFromMap.getTaskCreateDate().before(oldDraftToRemove.getTaskCreateDate())) {
						oldDraftToRemove = taskDraftFromMap;
					}
				}
			}
		}
		if (oldDraftToRemove != null) {
			deleteTempFilesFromDraft(oldDraftToRemove);
			removeTaskDraft(taskDraftsMap, f.apply(oldDraftToRemove));
		}

		try {
			dirManager.writeData(taskDraft,this);
		} catch (IOException e) {
			_L.e(TAG, e, "addTaskDraft, write error");
		}
	}

	private void deleteTempFilesFromDraft(TaskDraft oldDraftToRemove) {
		// Only files that DirManagerTemp reports as temporary are deleted; attachments the user
		// picked from elsewhere are left on disk.
		for (Attach attach : oldDraftToRemove._attachUnsents) {
			String unsentPath = attach.filePath;
			if (dirManagerTemp.isTempFile(unsentPath)) {
				if (attach.getLocalFile(accountKey).delete()) {
					_L.d(TAG, "deleteTempFilesFromDraft, temporary file has been deleted. File path: %s", unsentPath);
				}
			}
		}
	}

	private void deleteTempFilesFromNoteDraft(TaskNoteDraft oldTaskNoteDraftToRemove) {
		// Same rule as deleteTempFilesFromDraft, applied to every note draft inside the task note
		// draft.
		List<NoteDraft> listNoteDrafts = oldTaskNoteDraftToRemove.getListNoteDrafts();
		for (NoteDraft  noteDraft: listNoteDrafts) {
			for (Attach attach : noteDraft.attachUnsents) {
				String unsentPath = attach.filePath;
				if (dirManagerTemp.isTempFile(unsentPath)) {
					if (attach.getLocalFile(accountKey).delete()) {
						_L.d(TAG, "deleteTempFilesFromNoteDraft, temporary file has been deleted. File path: %s", unsentPath);
					}
				}
			}
		}
	}

	private void removeTaskDraft(HashMap<Long, TaskDraft> taskDraftsMap, long id) {
		// The draft is read and removed under the lock, and its file deleted after, using the
		// draft found in the map.
		TaskDraft taskDraft = null;
		synchronized (taskDraftsMap) {
			taskDraft = taskDraftsMap.get(id);
			taskDraftsMap.remove(id);
		}
		if (taskDraft != null) {
			dirManager.removeData(taskDraft.getFile(dirManager.getImportantDataDir()));
		}
	}

	public boolean departmentsAreReady(){
		// Ready means the department catalog header is cached and its items are loaded.
		int groupId = getDepartmentsCatalogId();
		if (getCatalog(groupId) == null) {
			return false;
		}

		return catalogItemsAreLoadedfor(groupId);
	}

	public int getDepartmentsCatalogId() {
		// 0 when the profile is missing.
		Profile profile = getProfile(accountKey);
		if (profile == null) {
			return 0;
		}
		return profile.departmentCatalogId;
	}

	private int getCatParent(int cid) {
		// A catalog's parent is the catalog of its first link column; 0 means no parent or an
		// unknown catalog.
		Catalog cat;
		synchronized (mCatalogs) {
			cat = mCatalogs.get(cid);
		}

		int parent = 0;
		if (cat != null && cat.linkColumns!=null && cat.linkColumns.size()>0) {
			parent = cat.linkColumns.get(0).catalogId;
		}
		return parent;
	}

	public ArrayList<Integer> getCatPath(int cid) {
		// For catalog 5 with parent 4, whose parent is 2, whose parent is 0, the path is [4, 2].
		ArrayList<Integer> path = new ArrayList<>();
		int parent = getCatParent(cid);
		// Catalogs are chained through their first link column. A parent id of 0 or below, or a
		// catalog already on the path, ends the chain.
		while (parent > 0 && parent != cid && !path.contains(parent)) {
			path.add(parent);
			parent = getCatParent(parent);
		}
		_L.d(TAG, "getCatPath(%d), path: %s", cid, path);
		return path;
	}

	public RecentSearchesList getRecentSearchesList() {
		return mRecentSearchesList;
	}

	public void addRecentSearchString(String string) {
		// Null and empty strings are ignored; anything else is written to disk at once.
		if (string == null || string.isEmpty()) {
			return;
		}
		synchronized (mRecentSearchesList) {
			mRecentSearchesList.addSearchString(string);
		}
		try {
			dirManager.writeData(mRecentSearchesList, this);
		} catch (IOException e) {
			_L.e(TAG, e, "addRecentSearchString, write error");
		}
	}

	public RecentFormsList getRecentFormsList() {
		// Drops, and writes back one by one, every recent form the user can no longer edit before
		// returning the shared list.
		for (Integer formId : mRecentFormsList.getRecentFormsIds()) {
			if (!FormHelper.canEditForm(accountKey, this, formId)) {
				removeRecentFormId(formId);
				_L.d(TAG, "getRecentFormsList: can't edit form %d from recent. Removing it.", formId);
			}
		}
		return mRecentFormsList;
	}

	public void addRecentFormId(int formId) {
		// Added under the list lock and written after it is released.
		synchronized (mRecentFormsList) {
			mRecentFormsList.addFormId(formId);
		}
		try {
			dirManager.writeData(mRecentFormsList, this);
		} catch (IOException e) {
			_L.e(TAG, e, "addRecentFormId, write error");
		}
	}

	private void removeRecentFormId(int formId) {
		synchronized (mRecentFormsList) {
			mRecentFormsList.removeFormId(formId);
		}
		try {
			dirManager.writeData(mRecentFormsList, this);
		} catch (IOException e) {
			_L.e(TAG, e, "removeRecentFormId, write error");
		}
	}

	public AttachmentLocalUriList getLocalUriList() {
		return mLocalUriList;
	}

	void writeLocalUriList() {
		try {
			dirManager.writeData(mLocalUriList, this);
		} catch (IOException e) {
			_L.e(TAG, e, "writeLocalUriList, write error");
		}
	}

	public void storeConnectedPersonIds(ArrayList<Integer> ids) {
		// Compares the new ids with the stored ones as sets by size and membership, and returns
		// early when they match. Otherwise the ids are sorted by PersonListInteractor before the
		// write lock, written to disk, then copied into memory; if the write throws, memory keeps
		// the old list. Null does nothing.
		_L.d(TAG, "storeConnectedPersonIds, stored(%d)", ids == null ? 0 : ids.size());
		if (ids == null) {
			return;
		}
		int[] idsSorted = toSortedIntArray(ids);

		boolean idsAreTheSame = true;
		mConnectedPersonsRWL.readLock().lock();
		try {
			if (!(mConnectedPersons.size() == idsSorted.length)) {
				idsAreTheSame = false;
			} else {
				for (int i = 0; i < mConnectedPersons.size(); i++) {
					if (Arrays.binarySearch(idsSorted, mConnectedPersons.get(i)) < 0) {
						idsAreTheSame = false;
						break;
					}
				}
			}
		} finally {
			mConnectedPersonsRWL.readLock().unlock();
		}

		if (idsAreTheSame) {
			_L.d(TAG, "storeConnectedPersonIds, skip unchanged list, size: %s", idsSorted.length);
			return;
		}

		ArrayList<Integer> sortedConnectedPersons = (ArrayList<Integer>) new PersonListInteractor(accountKey, this, ac).sortPersonIds(ids);

		mConnectedPersonsRWL.writeLock().lock();
		try {
			ConnectedPersonsIds connectedPersonsIds = new ConnectedPersonsIds();
			connectedPersonsIds.setConnectedPersonsIds(sortedConnectedPersons);
			dirManager.writeData(connectedPersonsIds, this);
			mConnectedPersons.clear();

			if (sortedConnectedPersons != null) {
				mConnectedPersons.addAll(sortedConnectedPersons);
			}
		} catch (Exception e) {
			_L.w(TAG, e, "storeConnectedPersonIds, Cant store connected person ids");
		} finally {
			mConnectedPersonsRWL.writeLock().unlock();
		}
	}

	public void startFullCacheReloadIfNeeded() {
		// Runs at most once per ALLOWED_CACHE_PATCH_INTERVAL: a check 20 minutes after the last
		// one returns at once. Past the interval it stores a new check time, and if any id the
		// server listed is missing from memory, it clears the cache stamp, all three signs and the
		// last successful sync, then starts a sync.
		Long checkTimestamp = ac.getCachePatchCheckedTimestamp(accountKey);
		if (checkTimestamp == null) {
			_L.w(TAG, "startFullCacheReloadIfAllowed. Cache patch check, but account is null.");
			return;
		}

		long reloadCheckInterval = System.currentTimeMillis() - checkTimestamp;
		if (reloadCheckInterval < ALLOWED_CACHE_PATCH_INTERVAL) {
			_L.d(TAG, "startFullCacheReloadIfAllowed. Cache patch reload check, but interval has not passed yet. Interval in millis = %d", reloadCheckInterval);
			return;
		}

		_L.d(TAG, "startFullCacheReloadIfAllowed. Cache patch may be applied. Interval in millis = %d", reloadCheckInterval);
		ac.updateCachePatchCheckedTimestamp(accountKey);
		if (projectsAreMissingFromCache() || formsAreMissingFromCache() || personsAreMissingFromCache()) {
			_L.w(TAG, "startFullCacheReloadIfNeeded, Objects are missing. Start Cache reload...");
			ac.clearCacheStamp(accountKey);
			clearPersonCacheSign();
			clearFormCacheSign();
			clearProjectCacheSign();
			ac.clearLastSuccessfulSync(accountKey);
			getSyncRepository().startSync();
		} else {
			_L.d(TAG, "startFullCacheReloadIfAllowed. No objects are missing.");
		}
	}

	private boolean projectsAreMissingFromCache() {
		// Null and 0 ids are skipped; the first listed id without a cached project gives true.
		Collection<Integer> projectCacheIds = getProjectCacheIds();
		HashSet<Integer> cachedProjectIds;
		synchronized(mProjects) {
			cachedProjectIds = new HashSet<>(mProjects.keySet());
		}
		for (Integer projectId : projectCacheIds) {
			if (projectId == null || projectId == 0) {
				_L.w(TAG, "projectsAreMissingFromCache. ProjectId = %d.", projectId);
			} else if (!cachedProjectIds.contains(projectId)) {
				_L.w(TAG, "projectsAreMissingFromCache. Project is null.");
				return true;
			}
		}
		return false;
	}

	private boolean formsAreMissingFromCache() {
		Collection<Integer> formCacheIds = getFormCacheIds();
		HashSet<Integer> cachedFormIds;
		synchronized(mForms) {
			cachedFormIds = new HashSet<>(mForms.keySet());
		}
		for (Integer formId : formCacheIds) {
			if (formId == null || formId == 0) {
				_L.w(TAG, "formsAreMissingFromCache. FormId = %d.", formId);
			} else if (!cachedFormIds.contains(formId)) {
				_L.w(TAG, "formsAreMissingFromCache. Form is null.");
				return true;
			}
		}
		return false;
	}

	private boolean personsAreMissingFromCache() {
		// Checks the ids from ServerCompletionHelper.getFeatureFlagCorrespondingPersonIds rather
		// than the stored person cache ids.
		Collection<Integer> personCacheIds = ServerCompletionHelper.getFeatureFlagCorrespondingPersonIds(this);
		HashSet<Integer> cachedPersonIds;
		synchronized(mPersons) {
			cachedPersonIds = new HashSet<>(mPersons.keySet());
		}
		for (Integer personId : personCacheIds) {
			if (personId == null || personId == 0) {
				_L.w(TAG, "personsAreMissingFromCache. PersonId = %d.", personId);
			} else if (!cachedPersonIds.contains(personId)) {
				_L.w(TAG, "personsAreMissingFromCache. Person is null.");
				return true;
			}
		}
		return false;
	}

	private static int[] toSortedIntArray(List<Integer> integerList) {
		// Unboxes every element, so the list must not hold null; the sorted array is what
		// Arrays.binarySearch needs.
		int[] checkerArray = new int[integerList.size()];
		for (int i = 0; i < checkerArray.length; i++) {
			checkerArray[i] = integerList.get(i);
		}
		Arrays.sort(checkerArray);
		return checkerArray;
	}

	public InboxGroupEntity getInboxGroup(final int groupId) {
		// Null when the profile is missing or has no group with that id.
		Profile profile = getProfile(accountKey);
		if (profile == null) {
			return null;
		}

		for (InboxGroupEntity entity : profile.inboxGroups) {
			if (entity.getId() == groupId) {
				return entity;
			}
		}
		return null;
	}

	public List<InboxGroupEntity> getPreviousGroups(final int groupId) {
		// Returns the groups listed before the matching one, in profile order: groups [a, b, c]
		// and the id of c give [a, b]. The first group gives an empty list; a missing profile or
		// id gives null.
		Profile profile = getProfile(accountKey);
		if (profile == null) {
			return null;
		}
		final List<InboxGroupEntity> result = new ArrayList<>();
		for (InboxGroupEntity entity : profile.inboxGroups) {
			if (entity.getId() == groupId) {
				return result;
			}
			result.add(entity);
		}
		return null;
	}
}
