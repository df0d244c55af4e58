/*
 * Parses one server JSON response in a single streaming pass with Jackson. What it finds is
 * written into the cache and account controllers and into a GeneralParseResult, which is returned.
 * ParseGeneral walks the top-level object, steps into the "d" object and hands each key to a
 * helper; several keys take a different helper depending on the request URL or request object.
 * Each helper starts on the first token of its value and must leave the parser on that value's
 * last token, so the enclosing loop reads the next field name correctly. After the stream is
 * closed, ParseGeneral applies the collected persons, ids, projects and organizations to the
 * cache, then sends broadcasts and prunes push notes.
 */
package net.pellania.androidclient.service;

import android.content.Intent;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pellania.androidclient.OldUtils;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Catalog;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.CatalogItemsList;
import net.pellania.androidclient.data.Counters;
import net.pellania.androidclient.data.FavoritesList;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormCache;
import net.pellania.androidclient.data.FormV3;
import net.pellania.androidclient.data.GeneralParseResult;
import net.pellania.androidclient.data.GeoMessage;
import net.pellania.androidclient.data.Navigator;
import net.pellania.androidclient.data.Organization;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonCache;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.ProjectCache;
import net.pellania.androidclient.data.ProjectSuggestion;
import net.pellania.androidclient.data.PushNote;
import net.pellania.androidclient.data.ServerError;
import net.pellania.androidclient.data.Suggestion;
import net.pellania.androidclient.data.SyncEvent;
import net.pellania.androidclient.data.SyncEventNewNote;
import net.pellania.androidclient.data.SyncEventReadTask;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.data.TaskGroup;
import net.pellania.androidclient.data.TaskList;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.requests.calendar_get.MeetingDto;
import net.pellania.androidclient.network.requests.invite_to_org.InvitedPerson;
import net.pellania.androidclient.network.requests.person_details_get.SessionDTO;
import net.pellania.androidclient.network.requests.project_list_get.GetProjectListRequest;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.library.data.FileGroup;
import net.pellania.androidclient.newdesign.library.data.FileWithNotes;
import net.pellania.androidclient.newdesign.recurring_tasks.data.RecurringTask;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;
import net.pellania.androidclient.utils.KotlinUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class ResponseParser {
	
	/**
	 * Log tag for this class; per-request messages also carry a separate "preq<reqId>" tag.
	 */
	private static final String TAG = "ResponseParser";
	
	/**
	 * Holds the catalog id and item count read from one "Data" object, so they can be logged after
	 * parsing.
	 */
	private static class CatalogData
	{
		/**
		 * Stays 0 when the "CatalogId" key is absent from the object.
		 */
		public int id;
		/**
		 * Number of items read from the "Items" array of this catalog only; linked catalogs are
		 * not added in.
		 */
		public int count;
		public ArrayList<Integer> items;		
	}

	/**
	 * Entry point for a whole response; the returned result carries the request id, URL and
	 * account key, and everything parsed from the "d" object. The stream is consumed fully and the
	 * parser is closed even when an IOException escapes.
	 */
	public static GeneralParseResult ParseGeneral(
			InputStream is,
			int reqId, String reqUrl,
			BaseRequest reqObj,
			AccountKey accountKey,
			CacheController cacheController,
			JsonFactory jfactory,
			AccountController ac,
			UpdateUnreadCountBadgeUseCase updateUnreadBadgesCount,
			TaskListCalculatorFactory taskListCalculatorFactory,
			Broadcaster broadcaster) throws IOException
	{
		GeneralParseResult pr = new GeneralParseResult();
		pr.reqId = reqId;
		pr.reqUrl = reqUrl;
		// The parser is created before the try block, so a failure while creating it leaves
		// nothing to close.
		JsonParser jp = jfactory.createParser(is);
		pr.setAccountKey(accountKey);

		// Clearing this tag first means a request's log lines do not mix with those of an earlier
		// request that had the same id.
		final String logTag = "preq" + reqId;
		_L.clearTag(logTag);
		_L.D(TAG, logTag, "parseReq#%d[%s] ParseGeneral, start using cc: %s", reqId, reqUrl, cacheController);
		try {
		// Moves onto the START_OBJECT of the document, so the loop below starts reading its field
		// names.
		jp.nextToken(); // to start JSON object
		String key;
		// A single calculator is shared by the "Task", "Announcements" and plain "Tasks" handlers
		// of this response; parseTasksToTaskList builds its own.
		TaskCalculator taskCalculator = new TaskCalculator(accountKey.getUserId(), cacheController, ac);
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			// Each iteration reads a field name and then advances to its value, the pattern used
			// by every object loop in this class.
			key = jp.getCurrentName();
			jp.nextToken();
			// Only "d" holds the real payload; "Error" and "Message" are turned into errors below.
			if ("d".equals(key))
			{
				//end of this is also end of whole result document
				while (jp.nextToken() != JsonToken.END_OBJECT)
				{
					key = jp.getCurrentName();
					jp.nextToken();
					if ("Errors".equals(key))
					{
						// The first error parsed becomes pr.error, unless one is already set; all
						// of them stay in pr.errors.
						ParseErrors("ParseGeneral-Errors", pr.errors, jp);
						if (pr.error == null && !pr.errors.isEmpty())
							pr.error = pr.errors.get(0);
					}
					else if ("Warnings".equals(key))
					{
						// Warnings follow the same rule as errors: the first one is exposed as
						// pr.warning.
						ParseErrors("ParseGeneral-Warnings", pr.warnings, jp);
						if (pr.warning == null && !pr.warnings.isEmpty())
							pr.warning = pr.warnings.get(0);
					}
					else if ("RequestId".equals(key))
					{
						pr.requestId = jp.getIntValue();
					}
					else if ("UserId".equals(key))
					{
                        pr.setUserId(jp.getIntValue());
					}
					else if ("BusinessPartners".equals(key))
					{
						pr.businessPartners = new ArrayList<>();
						// ParsePersons only collects the persons into the list; it does not call
						// setPerson on the cache.
						ParsePersons(accountKey, cacheController, jp, pr.businessPartners);
					}
					else if ("Members".equals(key))
					{
						pr.members = new ArrayList<>();
						ParsePersons(accountKey, cacheController, jp, pr.members);
					}
					else if ("FormatVersion".equals(key))
					{
						pr.formatVersion = jp.getText();
					}
					else if ("Version".equals(key))
					{
						pr.version = jp.getText();
					}
					else if ("Counters".equals(key))
					{
						// Counters are stored on the account controller, not in the result; the
						// flag only tells callers that they arrived.
						ParseCounters(jp, accountKey, ac);
						pr.isCounters = true;
					}
					else if ("EventResults".equals(key))
					{
						// Sync event results replace temporary task and note ids in the cache and
						// fill pr.eventResults and pr.syncedTasks.
						ParseEventResults(cacheController, jp, pr);
					}
					else if ("Catalogs".equals(key))
					{
						// Added with +=, because catalogs may also arrive under "Cache.Catalogs"
						// and both counts go into one total.
						pr.catalogs += ParseCatalogs(accountKey, cacheController, jp);
					}
					else if ("CatalogsWithItems".equals(key))
					{
						ParseCatalogsWithItems(accountKey, cacheController, jp, pr);
					}
					else if ("AddedId".equals(key))
					{
						pr.addedEntityId = jp.getIntValue();
					}
					else if ("AccessLostToTasks".equals(key))
					{
						pr.lostAccessToTasks = JsonHelper.readLongArrayList(jp);
					}
					else if (("Statuses".equals(key)))
					{
						pr.defaultStatuses = JsonHelper.readStrArrayList(jp);
					}
					else if ("CatalogVersionsBase64".equals(key))
					{
						pr.updatedCatalogsBase64 = jp.getText();
					}					
					else if ("Cache".equals(key))
					{
						// Any other token is left as it is, so a null or scalar "Cache" value is
						// consumed without reading anything.
						if (jp.getCurrentToken() == JsonToken.START_OBJECT)
						{
							while (jp.nextToken() != JsonToken.END_OBJECT)
							{
								String key2 = jp.getCurrentName();
								jp.nextToken();
								if ("Stamp".equals(key2))
								{
									pr.setCacheStamp(jp.getText());
								}
								else if ("Catalogs".equals(key2))
								{
									pr.catalogs += ParseCatalogs(accountKey, cacheController, jp);
								}
								else if ("Profile".equals(key2))
								{
									Profile p = new Profile();
									p.readJson(jp);
									// The profile is stored on the account controller for this
									// account.
									ac.storeAccountProfile(accountKey, p);

									_L.I(TAG, logTag, "parseReq#%d[%s] got Profile: %s", reqId, reqUrl, p);
								}
								else if ("Navigator".equals(key2))
								{
									Navigator nav = new Navigator();
									nav.readJson(jp, accountKey, cacheController);
									// The navigator is read with the account key and cache
									// controller, then replaces the one held by the cache.
									cacheController.setNavigator(nav);
								}
								else if ("Organizations".equals(key2))
								{
									// Only organizations with a non-zero id are counted; the total
									// later decides whether the organizations list is rebuilt.
									pr.orgs += ParseOrganizations(accountKey, cacheController, jp);
								}
								else if ("OrganizationIds".equals(key2))
								{
									// A non-null list here triggers updateOrganizations after
									// parsing, even when it is empty.
									pr.idsOfOrganizationsInPPCache = JsonHelper.readIntArrayList(jp);
								}
								else if ("__type".equals(key2))
								{
									jp.getText().intern();
								}
								else if (cacheController.getProfile( accountKey) != null) //skip everything else if profile is received before
								{
									JsonHelper.skip(jp);
								}								
								else if ("Persons".equals(key2))
								{
									if (pr.persons == null)
										pr.persons = new ArrayList<>();
									// These persons go through setPerson; only those the cache
									// accepts are added to pr.persons, which is later inserted
									// into the database.
									ParseAndStorePersons(accountKey, cacheController, jp, pr.persons);
								}
								else if ("Projects".equals(key2))
								{
									if (pr.projects == null)
										pr.projects = new ArrayList<>();
									// Only projects that setProject accepts are collected; a
									// project whose id matches a cached form is stored under the
									// form id.
									parseAndStoreProjects(accountKey, cacheController, jp, pr.projects);
								}
								else if ("PersonIds".equals(key2))
								{
									// Stored after parsing through storeConnectedPersonIds; only
									// the last ten ids and the total are logged.
									pr.personIds = JsonHelper.readIntArrayList(jp);
									final List<Integer> personIds = pr.personIds;
									_L.I(TAG, logTag, "parseReq#%d[%s] got personIds tailed(10): %s, persons count: %s", reqId, reqUrl, Utils.tail(personIds), personIds.size());
								}
								else if ("ProjectIds".equals(key2))
								{
									// These ids decide whether later form templates count as
									// unaccessed. The ids must therefore arrive before any
									// "UnaccessedFormTemplates" or "ScopeCache.FormsV3" key in the
									// same response to affect them.
									pr.idsOfProjectsInPPCache = JsonHelper.readIntArrayList(jp);
								}
								else
								{
									JsonHelper.skip(jp);
								}
							}
						}
					}
					else if ("Task".equals(key))
					{
						Task task = new Task();
						task.readJson(jp, pr, accountKey, cacheController);

						// A task read without a non-zero id is dropped without being counted or
						// cached.
						if (task.id != 0)
						{
							pr.tasks++;
							pr.gotTasks.add(task.id);
							// Passing false keeps this single task out of the database write that
							// addTaskWithNotesFromSync can otherwise perform.
							cacheController.addTaskWithNotesFromSync(task, false, taskCalculator);
						}
					}
					else if ("Announcements".equals(key)) {
						// The ids returned here become the only group of a list of type 5.
						// Example: three announcements with ids 4, 9 and 12 give a TaskList whose
						// one group is [4, 9, 12].
						List<Long> gotTasks = ParseTasks(jp, pr, accountKey, cacheController, taskCalculator);
						
						TaskList tl = new TaskList();
						// The request id tags the list, so the cache can tell which request
						// produced it.
						tl.__requestId = reqId;
						tl.type = 5;
						TaskGroup g = new TaskGroup();
						g.tasksList = gotTasks;
						tl.groups = Collections.singletonList(g);
						cacheController.updateTaskList(tl, taskListCalculatorFactory);
					}					
					else if ("Tasks".equals(key))
					{
						// Which parser reads "Tasks" depends on the request URL. Relevance search
						// results build a task list of type 4, the recurring-task requests fill
						// pr.recurringTasks, and every other URL caches the tasks one by one.
						if ("RelevanceSearch".equals(reqUrl))
						{							
							parseTasksToTaskList(accountKey, cacheController, ac, jp, pr, 4, taskListCalculatorFactory);
						}
						else if ("GetRecurringTasksV2".equals(reqUrl) || "UpdateRecurringTaskV2".equals(reqUrl)
								|| "CreateRecurringTaskV2".equals(reqUrl) || "DeleteRecurringTask".equals(reqUrl))
						{
							parseRecurringTasks(accountKey, cacheController, jp, pr);
						}
						else
						{
							ParseTasks(jp, pr, accountKey, cacheController, taskCalculator);
						}
					}
					else if ("TaskList".equals(key))
					{
						// A single task list object is handled the same way as one element of
						// "TaskLists".
						ParseTaskList(accountKey, cacheController, jp, pr, taskListCalculatorFactory);
					}
					else if ("TaskLists".equals(key))
					{
						// During "sync", list types that are missing from the array are stored as
						// empty lists.
						ParseTaskLists(accountKey, cacheController, jp, pr, taskListCalculatorFactory);
					}
					else if ("FileList".equals(key))
					{
						// The file groups end up in pr.files.
						parseFileList(accountKey, cacheController, jp, pr);
					}
					else if ("File".equals(key))
					{
						// The parsed file replaces pr.receivedFile.
						parseFile(accountKey, cacheController, jp, pr);
					}
					else if ("HasMore".equals(key))
					{
						pr.hasMore = jp.getBooleanValue();
					}
					else if ("Persons".equals(key))
					{
						// The list is created only once, so persons from "Persons" and "Roles" in
						// one response build up in the same list.
						if (pr.foundPersons == null)
							pr.foundPersons = new ArrayList<>();
								
						// For this URL the persons are also stored in the cache. The list of
						// stored persons is a throwaway, and every person with a non-zero id still
						// goes into foundPersons.
						if (reqUrl.equals("inviteToPellania")) {
							ParsePersonsImpl(accountKey, cacheController, jp, new ArrayList<>(), pr.foundPersons);
						} else {
							ParsePersons(accountKey, cacheController, jp, pr.foundPersons);
						}
					}
					else if ("InvitedPersons".equals(key))
					{
						parseInvitedPersons(accountKey, cacheController, jp, pr);
					}
					else if ("Person".equals(key))
					{
						Person person = new Person();
						person.readJson(jp, accountKey, cacheController);
						// The person is read but not stored in the cache here.
						pr.foundPerson = person;
					}
					else if ("LastAction".equals(key))
					{
						pr.lastAction = jp.getText();
					}
					else if ("UnaccessedPersons".equals(key))
					{
						if (pr.persons == null)
							pr.persons = new ArrayList<>();

						// For organization members the persons are only collected, not passed to
						// setPerson; they still reach insertPersonsToDb after parsing.
						if ("GetOrganizationMembers".equals(reqUrl))
							ParsePersons(accountKey, cacheController, jp, pr.persons);
						else
							ParseAndStorePersons(accountKey, cacheController, jp, pr.persons);
					}
					else if ("UnaccessedFormTemplates".equals(key))
					{
						ParseUnaccessedFormTemplates(accountKey, cacheController, jp, pr);
					}
					else if ("PersonIdsByEmails".equals(key))
					{
						pr.existingPersonIdsForEmails = JsonHelper.readIntArrayList(jp);
					}
					else if ("__type".equals(key))
					{
						// The type name is interned; if no "__type" key arrives, the result's type
						// is set to "!Error" after parsing.
						pr.__type = jp.getText().intern();
					}
					else if ("Favorites".equals(key))
					{
						parseFavorites(accountKey, cacheController, jp);
						// The broadcast goes out after the favorites list is stored, so receivers
						// read the new list.
						broadcaster.sendFavoritesUpdated(accountKey);
					}
					else if ("Forms".equals(key))
					{
						// A form template request fills pr.formTemplates; otherwise the forms are
						// parsed as tasks into a list of type -5.
						if ("GetFormTemplate".equals(reqUrl))
						{
							parseFormTemplates(accountKey, cacheController, jp, pr);
						}
						else
						{
							parseTasksToTaskList(accountKey, cacheController, ac, jp, pr, -5, taskListCalculatorFactory);
						}
					}
					else if ("Suggestions".equals(key))
					{
						// This branch runs only for a project list request of type 2 and fills
						// trimProjectSuggestions. The parser is then on this value's last token,
						// so the project suggestion parsing below starts from there.
						if ("GetProjectList".equals(reqUrl) && reqObj instanceof GetProjectListRequest && ((GetProjectListRequest)reqObj).getType() == 2)
						{
							parseFormsList(accountKey, cacheController, jp, pr);
						}

						// Both project URLs read projects and add them to the cache as unaccessed;
						// any other URL reads person suggestions into pr.foundPersons.
						if ("GetProjectSuggestions".equals(reqUrl) || "GetProjectList".equals(reqUrl))
						{
							parseProjectSuggestions(accountKey, cacheController, jp, pr);
						}
						else
						{							
							parseSuggestions(accountKey, cacheController, jp, pr);
						}
					}
					else if ("Roles".equals(key))
					{						
						if (pr.foundPersons == null)
							pr.foundPersons = new ArrayList<>();
						// Role holders are stored in the cache and also returned in foundPersons,
						// together with any persons found earlier in this response.
						ParsePersonsImpl(accountKey, cacheController, jp, new ArrayList<>(), pr.foundPersons);
					}
					else if ("ScopeCache".equals(key))
					{
						// Same token check as "Cache": a value that is not an object is consumed
						// without reading anything.
						if (jp.getCurrentToken() == JsonToken.START_OBJECT)
						{
							while (jp.nextToken() != JsonToken.END_OBJECT)
							{
								String key2 = jp.getCurrentName();
								jp.nextToken();
								if ("Persons".equals(key2))
								{
									if (pr.persons == null)
										pr.persons = new ArrayList<>();
									
									// For these four URLs the persons are only collected; for
									// other URLs they are stored through setPerson first.
									if ("GetOrganizationMembers".equals(reqUrl)
											|| "GetBusinessPartners".equals(reqUrl)
											|| "GetFileList".equals(reqUrl)
											|| "GetFile".equals(reqUrl))
										ParsePersons(accountKey, cacheController, jp, pr.persons);
									else
										ParseAndStorePersons(accountKey, cacheController, jp, pr.persons);
								}
								else if ("Projects".equals(key2))
								{
									if (pr.projects == null)
										pr.projects = new ArrayList<>();

									// Every project read here goes into both pr.projects and the
									// cache's unaccessed projects, whether or not a form matches.
									parseAndStoreUnaccessedProjects(accountKey, cacheController, jp, pr.projects);
								}
								else if ("FormsV3".equals(key2))
								{
									// pr.projects is created here because parseAndStoreFormsV3
									// adds to it directly without checking for null.
									if (pr.projects == null)
										pr.projects = new ArrayList<>();	
									
									parseAndStoreFormsV3(accountKey, cacheController, jp, pr);
								}
								else
								{
									JsonHelper.skip(jp);
								}
							}
						}
					}	
					
					else if ("PersonCache".equals(key))
					{
						// The person, form and project caches each carry a sign and a list of ids;
						// the signs go into the result and the ids into the cache controller.
						parsePersonCache(accountKey, cacheController, jp, pr);
					}
					else if ("FormCache".equals(key))
					{
						parseFormCache(accountKey, cacheController, jp, pr);
					}
					else if ("ProjectCache".equals(key))
					{
						parseProjectCache(accountKey, cacheController, jp, pr);
					}			
					else if ("ServiceDeskKey".equals(key))
					{
						pr.setServiceDeskKey(jp.getText());
					}
					else if ("City".equals(key))
					{
						// City, Country and Ip share one GeoMessage. It is created by whichever of
						// the three keys comes first and filled in by the others.
						GeoMessage obj = pr.getGeoMessage();
						if (obj == null)
						{
							obj = new GeoMessage();
						}
						obj.setCity(jp.getText());
						pr.setGeoMessage(obj);
					}
					else if ("Country".equals(key))
					{
						GeoMessage obj = pr.getGeoMessage();
						if (obj == null)
						{
							obj = new GeoMessage();
						}
						obj.setCountry(jp.getText());
						pr.setGeoMessage(obj);
					}
					else if ("Ip".equals(key))
					{
						GeoMessage obj = pr.getGeoMessage();
						if (obj == null)
						{
							obj = new GeoMessage();
						}
						obj.setIp(jp.getText());
						pr.setGeoMessage(obj);
					}
					else if ("AlreadyJoined".equals(key))
					{
						// These four keys fill the invite response container that the result
						// supplies.
						pr.getInviteResponseContainer().setAlreadyJoined(jp.getBooleanValue());
					}
					else if ("FormName".equals(key))
					{
						pr.getInviteResponseContainer().setFormName(jp.getText());
					}
                    else if ("OrganizationName".equals(key))
                    {
                        pr.getInviteResponseContainer().setOrgName(jp.getText());
                    }
					else if ("FormId".equals(key))
					{
						pr.getInviteResponseContainer().setFormId(jp.getIntValue());
					}
					else if ("Sessions".equals(key))
					{
						parseSessions(accountKey, cacheController, jp, pr);
					}
					else if ("Meetings".equals(key))
					{
						parseMeetings(accountKey, cacheController, jp, pr);
					}
					else
					{
						JsonHelper.skip(jp);
					}
				}
			}
			else if ("Error".equals(key) || "Message".equals(key))
			{
				// A top-level "Error" or "Message" string becomes an error with code -667, which
				// also replaces any earlier pr.error.
				pr.error = new ServerError(jp.getText(), -667);
				pr.errors.add(pr.error);				
			}
			else
			{
				// Any other top-level key records a generic error with code -666; the value is not
				// read.
				pr.error = new ServerError("Error reading server response.", -666);
				pr.errors.add(pr.error);
			}
		}
		} finally {
			jp.close();
		}

		// The counts are logged only when something was reported.
		if(pr.errors.size() + pr.warnings.size() > 0){
			_L.I(TAG, logTag, "parseReq#%d[%s] Errors: %d, Warnings: %d", reqId, reqUrl, pr.errors.size(), pr.warnings.size());			
		}

		_L.I(TAG, logTag, "parseReq#%d[%s] Tasks: %d, Notes: %d, Catalogs: %d, CatalogItems: %d", reqId, reqUrl, pr.tasks, pr.notes, pr.catalogs, pr.catalogItems);

		_L.I(TAG, logTag, "parseReq#%d[%s] gotPersons: %d", reqId, reqUrl, pr.persons == null ? -1 : pr.persons.size());
		// Persons collected from the various handlers are written to the database in one call.
		if (!Utils.Collections.isEmpty(pr.persons))
		{
			cacheController.insertPersonsToDb(pr.persons);
			_L.I(TAG, logTag, "parseReq#%d[%s] stored new persons list", reqId, reqUrl);
		}

		_L.I(TAG, logTag, "parseReq#%d[%s] got PersonIds: %d", reqId, reqUrl, pr.personIds == null ? 0 : pr.personIds.size());
		// A non-null list is stored even when it is empty.
		if (pr.personIds != null)
		{
			_L.vList(TAG, "result.personIds: %s", pr.personIds, 100, 1000);
			cacheController.storeConnectedPersonIds(pr.personIds);
			_L.I(TAG, logTag, "parseReq#%d[%s] stored new person Ids list", reqId, reqUrl);
		}

		final int projectsCount = pr.projects == null ? 0 : pr.projects.size();
		_L.I(TAG, logTag, "parseReq#%d[%s] gotProjects: %d", reqId, reqUrl, projectsCount);
		// The projects list is rebuilt from the union of unaccessed, project-cache and form-cache
		// ids. This happens when more than one project was parsed or when the cache sent project
		// ids, so one project with no ids does not trigger it.
		if (projectsCount > 1 || !Utils.Collections.isEmpty(pr.idsOfProjectsInPPCache))
		{
			// A HashSet drops ids that appear in more than one of the three sources before they
			// are copied into a list.
			Collection<Integer> ids = new HashSet<>(cacheController.getUnaccessedProjectsIds());
			ids.addAll(cacheController.getProjectCacheIds());
			ids.addAll(cacheController.getFormCacheIds());
			cacheController.updateProjects(projectsCount > 0, new ArrayList<>(ids));
			_L.I(TAG, logTag, "parseReq#%d[%s] update projectsList done", reqId, reqUrl);
		}

		_L.I(TAG, logTag, "parseReq#%d[%s] gotOrganizations: %d", reqId, reqUrl, pr.orgs);
		if (pr.orgs > 0 || pr.idsOfOrganizationsInPPCache != null)
		{
			// The first argument tells updateOrganizations whether any organizations were parsed
			// in this response.
			cacheController.updateOrganizations(pr.orgs > 0, pr.idsOfOrganizationsInPPCache);
			_L.I(TAG, logTag, "parseReq#%d[%s] update organizationsList done", reqId, reqUrl);
		}

		_L.I(TAG, logTag, "parseReq#%d[%s] got AccessLostToTasks: %s", reqId, reqUrl, pr.lostAccessToTasks);
		if (pr.lostAccessToTasks != null && !pr.lostAccessToTasks.isEmpty())
		{
			cacheController.removeInaccessibleTasksFromPushNotesList(pr.lostAccessToTasks);
			_L.I(TAG, logTag, "parseReq#%d[%s] removeInaccessibleTasksFromPushNotesList done", reqId, reqUrl);
		}
		
		_L.I(TAG, logTag, "parseReq#%d[%s] gotTasks: %s", reqId, reqUrl, pr.gotTasks);
		// One broadcast goes out for each task that got notes, but only the first 20 are logged,
		// so a large sync does not flood the log.
		if (!pr.gotNotes.isEmpty()) {
			int count = 0;
			final int maxCount = 20;
			for (Map.Entry<Long, ArrayList<Long>> entry : pr.gotNotes.entrySet()) {
				long taskId = entry.getKey();			
				broadcaster.sendGotNotesForTask(taskId, KotlinUtils.listOfLongsToLongArray(entry.getValue()), accountKey);

				if (count < maxCount) {
					++count;
					_L.I(TAG, logTag, "parseReq#%d[%s] gotNotesFor[%d]: len=%d", reqId, reqUrl, taskId, entry.getValue().size());
				}
			}
		}

		//если чтото произошло с локальным списком, то его нужно сохранить в файл
		if(cacheController.getLocalUriList().getChangedSinceLastWrite())
		{
			cacheController.writeLocalUriList();
		}
		
		// Search requests leave the unread badges unchanged; every other request recounts them.
		if(!isSearchRequest(reqUrl)){
		    updateUnreadBadgesCount.invoke(false);
		}
		
		// "!Error" marks a response that carried no "__type" key.
		if(pr.__type == null){
			pr.__type = "!Error";
		}
		
		// Note id replacements collected from the event results are broadcast only after the whole
		// response has been parsed and cached.
		if(pr.noteUpdates != null && !pr.noteUpdates.isEmpty()){
			_L.d(TAG, "some notes were synced, sending notifications...");
			for(Intent intent : pr.noteUpdates){
				broadcaster.sendNoteUpdates(intent, accountKey);
			}	
		}
	
		// Здесь мы удаляем пуш уведомления, соответствующие только
		// что пришедшим из сервера задачам, если номер лрни
		// в уведомлении равен (или меньше, чем) номеру лрни в задаче
		removeOldPushNotes(pr.gotTasks, cacheController);		
		_L.I(TAG, logTag, "parseReq#%d[%s] ParseGeneral, end", reqId, reqUrl);
		return pr;
	}

	/**
	 * Удаляем уведомления по нотам пришедших задач, если лрни задачи не меньше номера ноты.
	 * Уведомления о других задачах не трогаем.
	 */
	private static void removeOldPushNotes(List<Long> gotTasks, CacheController cacheController)
	{
		// Nothing to compare against, so push notes stay as they are.
		if (Utils.Collections.isEmpty(gotTasks)) {
			return;
		}

		List<PushNote> pushNotes = cacheController.getPushNotesList().getPushNotes();
		if (pushNotes.isEmpty())
			return;

		Set<Long> ids = new HashSet<>();
		// Sorts the caller's list in place, which binarySearch needs. Example: gotTasks [42, 7]
		// becomes [7, 42], and a note for task 42 is found at index 1.
		Collections.sort(gotTasks);
		for (PushNote note : pushNotes)
		{
			// A negative index means the note's task was not in this response, so that note is
			// kept.
			int i = Collections.binarySearch(gotTasks, note.getTaskId());
			if (i < 0)
				continue;

			Task task = cacheController.getTaskImpl(gotTasks.get(i));
			// The note is removed only when the cached task has already reached it. Example: a
			// note with id 100 on a task whose lastNoteId is 105 is removed; with lastNoteId 99 it
			// stays.
			if (task != null && task.lastNoteId >= note.getNoteId())
				ids.add(note.getNoteId());
		}

		// Called even when the set is empty.
		cacheController.removePushNotes(ids);
	}

	/**
	 * Decides which requests skip the unread badge update in ParseGeneral.
	 */
	private static boolean isSearchRequest(String reqUrl) {
		return "GetProjectSuggestions".equals(reqUrl)
			|| "RelevanceSearch".equals(reqUrl);
	}
	
	/**
	 * Reads an array of error objects into the list given. A value that is not an array adds
	 * nothing.
	 */
	public static void ParseErrors(String part, ArrayList<ServerError> al, JsonParser jp) throws IOException
	{
		if (jp.getCurrentToken() == JsonToken.START_ARRAY)
		{
			while (jp.nextToken() != JsonToken.END_ARRAY)
			{
				// Array elements that are not objects are skipped.
				if (jp.getCurrentToken() == JsonToken.START_OBJECT)
				{
					// Missing fields default to code 0 and an empty description, so every object
					// in the array yields one ServerError.
					int code = 0;
					String description = "";
					while (jp.nextToken() != JsonToken.END_OBJECT)
					{
						String key = jp.getCurrentName();
						jp.nextToken();
						if ("Code".equals(key))
						{
							code = jp.getIntValue();
						}
						else if ("Description".equals(key))
						{
							description = jp.getText();
						}
						else if ("__type".equals(key))
						{
							jp.getText().intern();
						}
						else
						{
							JsonHelper.skip(jp);
						}
					}
					ServerError e = new ServerError(description, code);
                    _L.w(TAG, "ParseErrors:%s, got error, %d: %s", part, code, description);
                    al.add(e);
				}
			}
		}
	}
	
	/**
	 * The counters are read only when the value is an object; any other token is left as it is.
	 */
	private static void ParseCounters(JsonParser jp, AccountKey accountKey, AccountController ac) throws IOException
	{
		if (jp.getCurrentToken() == JsonToken.START_OBJECT)
		{
			Counters counters = new Counters();
			counters.readJson(jp);
			ac.storeCounters(accountKey, counters);
		}
	}
	
	/**
	 * Processes one result per queued sync event. Each result swaps a temporary task or note id
	 * for the server id, or applies a read event, and is then reported to the cache as handled.
	 */
	private static void ParseEventResults(CacheController cc, JsonParser jp, GeneralParseResult pr) throws IOException
	{
		if (jp.getCurrentToken() == JsonToken.START_ARRAY)
		{
			while (jp.nextToken() != JsonToken.END_ARRAY)
			{
				if (jp.getCurrentToken() == JsonToken.START_OBJECT)
				{
					// The type decides the follow-up below: 1 new task id, 2 new note id, -1
					// errors reported, and otherwise read-task handling. If both id keys arrive,
					// the later one decides.
					GeneralParseResult.SyncEventResult ser = new GeneralParseResult.SyncEventResult();
					while (jp.nextToken() != JsonToken.END_OBJECT)
					{
						String key = jp.getCurrentName();
						jp.nextToken();
						if ("Errors".equals(key))
						{
							ParseErrors("ParseEventResults-Errors", ser.errors, jp);
							_L.d(TAG, "ParseEventResults, Errors: %s", ser.errors);
							if (!ser.errors.isEmpty())
							{
								ser.type = -1;
							}
						}
						else if ("Warnings".equals(key))
						{
							ParseErrors("ParseEventResults-Warnings", ser.warnings, jp);
						}
						else if ("NewTaskId".equals(key))
						{
							ser.newId = jp.getIntValue();
							ser.type = 1;
							_L.d(TAG, "got NewTaskId: %d", ser.newId);
						}
						else if ("NewTaskNoteId".equals(key))
						{
							ser.newId = jp.getIntValue();
							ser.type = 2;
							_L.d(TAG, "got NewTaskNoteId: %d", ser.newId);
						}
						else if ("EventId".equals(key))
						{
							ser.eventId = jp.getText();
							try
							{
								// The temporary id is the number after a fixed prefix. Without
								// "|", the first four characters are dropped, so "evt-17" gives
								// 17. With "|", five characters after it are dropped. Any string
								// that does not parse gives 0.
								int i = ser.eventId.indexOf("|");
								if (i > -1)
									ser.tempId = Integer.parseInt(ser.eventId.substring(i + 5));
								else
									ser.tempId = Integer.parseInt(ser.eventId.substring(4));
							}
							catch (Exception e)
							{
								ser.tempId = 0;
							}
						}
						else if ("__type".equals(key))
						{
							jp.getText().intern();
						}
						else
						{
							JsonHelper.skip(jp);
						}
					}
					if (ser.type == 1)
					{
						_L.i(TAG, "replaceTask " + ser.tempId + " with " + ser.newId);
						// The new server id also goes into pr.syncedTasks.
						cc.replaceTask(ser.tempId, ser.newId);
						pr.syncedTasks.add(ser.newId);
					}
					else if (ser.type == 2)
					{
						// The owning task comes from the queued new-note event; if the event is
						// missing or of another kind, taskId keeps whatever value it already had.
						SyncEvent event = cc.getSyncEvent(ser.eventId);
						if (event instanceof SyncEventNewNote)
						{
							ser.taskId = ((SyncEventNewNote) event).getTaskId();
						}
						
						// A negative task id is a temporary one and is mapped to its server id
						// through the result, which holds the task results of this response.
						final long realTaskId = ser.taskId < 0 ? pr.getNewTaskId(ser.taskId) : ser.taskId;
						pr.syncedTasks.add(realTaskId);
						_L.d(TAG, "replaceNote, ser.taskId: %d, newTaskId: %d", ser.taskId, realTaskId);
						
						// Without a positive task id, the note is neither replaced nor broadcast,
						// but its task id is still added to syncedTasks.
						if (realTaskId > 0)
						{
							_L.i(TAG, "replaceNote(%d -> %d) task #%d", ser.tempId, ser.newId, realTaskId);
							Intent i = new Intent("UPDATE_NOTE");
							i.putExtra("BROADCASTER_TASK_ID_EXTRA", realTaskId);
							i.putExtra("BROADCASTER_OLD_NOTE_ID_EXTRA", ser.tempId);
							i.putExtra("BROADCASTER_NEW_NOTE_ID_EXTRA", ser.newId);
							// The intent is sent only at the end of ParseGeneral, after the cache
							// has been updated.
							pr.noteUpdates.add(i);
							cc.replaceNote(ser.tempId, ser.newId);
						}
					}
					else
					{
						final SyncEvent event = cc.getSyncEvent(ser.eventId);
						if(event instanceof SyncEventReadTask)
						{
							final SyncEventReadTask rt = (SyncEventReadTask) event;
							// A read event is applied with the task and note id saved in the
							// queued event; a failure is only logged.
							final boolean success = cc.applyReadEventResult(rt.taskId, rt.readNoteId);
							if (!success)
								_L.e(TAG, "failed to apply readEventResult, task: %s, attempted lrni: %s", rt.taskId, rt.readNoteId);
						}
					}
					// Called for every result object, whatever its type.
					cc.onSyncEventHandled(ser);
					// Adding to eventResults is done under a lock held on that list.
					synchronized (pr.eventResults)
					{
						pr.eventResults.add(ser);
					}
				}
			}
		}
	}
	
	/**
	 * Stores persons through setPerson and collects only those the cache accepts; nothing is
	 * collected without storing.
	 */
	private static void ParseAndStorePersons(AccountKey accountKey, CacheController cacheController, JsonParser jp, ArrayList<Person> personList) throws IOException
	{
		ParsePersonsImpl(accountKey, cacheController, jp, personList, null);
	}

	/**
	 * Collects persons without storing them in the cache.
	 */
	public static int ParsePersons(AccountKey accountKey, CacheController cacheController, JsonParser jp, ArrayList<Person> personList) throws IOException
	{
		return ParsePersonsImpl(accountKey, cacheController, jp, null, personList);
	}

	/**
	 * Either list may be null: storedPersonList gets persons the cache accepted, personList gets
	 * every person with a non-zero id. Passing both stores each person and returns all of them.
	 */
	private static int ParsePersonsImpl(AccountKey accountKey, CacheController cacheController, JsonParser jp, ArrayList<Person> storedPersonList, ArrayList<Person> personList) throws IOException
	{
		if (jp.getCurrentToken() == JsonToken.START_ARRAY)
		{
			while (jp.nextToken() != JsonToken.END_ARRAY)
			{
				Person p = new Person();
				p.readJson(jp, accountKey, cacheController);

				if (p.id != 0)
				{
					if(cacheController != null)
					{
						Person old = cacheController.getPerson(p.id);
						// A weight of -1 keeps the weight already held for that person. Example: a
						// cached person with weight 0.7 who arrives with -1 keeps 0.7.
						if(old != null && p.weight == -1)
						{
							p.weight = old.weight;
						}
					}

					if(personList != null){
						personList.add(p);
					}

					if(storedPersonList != null && cacheController != null){
						// Only persons that setPerson reports as stored go into storedPersonList.
						if(cacheController.setPerson(p)){
							storedPersonList.add(p);
						}
					}
				}
			}
		}
		return 0;
	}

	private static void parseAndStoreUnaccessedProjects(AccountKey accountKey, CacheController cacheController, JsonParser jp, ArrayList<Project> projectList) throws IOException
	{
        // A separate list is passed to the cache, so persons already in projectList from other
        // keys are not added again as unaccessed.
        List<Project> projects = new ArrayList<>();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY)
		{
			while (jp.nextToken() != JsonToken.END_ARRAY)
			{
				Project p = new Project();
				p.readJson(jp, accountKey, cacheController);
				// A project whose id matches a cached form takes the form's id, so it is stored
				// under that key.
				Form form = cacheController.getForm(p.id, true);

				if (form != null)
				{
					p._formId = form.id;
					p.id = (int)form.id;
				}
				projectList.add(p);
                projects.add(p);
			}
		}
		// Called even when the value was not an array, in which case the list is empty.
		cacheController.addUnaccessedProjects(projects);
	}

	private static void parseAndStoreProjects(AccountKey accountKey, CacheController cacheController, JsonParser jp, ArrayList<Project> projectList) throws IOException
	{
		if (jp.getCurrentToken() == JsonToken.START_ARRAY)
		{
			while (jp.nextToken() != JsonToken.END_ARRAY)
			{
				// The form is looked up after readJson, so a project that matches a cached form is
				// re-keyed to the form id.
				Project p = new Project();
				p.readJson(jp, accountKey, cacheController);
				Form form = cacheController.getForm(p.id, true);

				if (form != null)
				{
					p._formId = form.id;
					p.id = (int)form.id;
				}

				// A null projectList skips setProject entirely, so the project is then neither
				// stored nor collected.
				if(projectList != null && cacheController.setProject(p)){
					projectList.add(p);
				}
			}
		}
	}

	/**
	 * Stores each organization that has a non-zero id and returns how many were stored.
	 */
	private static int ParseOrganizations(AccountKey accountKey, CacheController cacheController, JsonParser jp) throws IOException
	{
		int orgs = 0;
		if (jp.getCurrentToken() == JsonToken.START_ARRAY)
		{
			while (jp.nextToken() != JsonToken.END_ARRAY)
			{
				Organization o = new Organization();
				o.readJson(jp, accountKey, cacheController);
				if (o.id != 0)
				{
					cacheController.setOrganization(o);
					orgs++;
				}
			}
		}
		return orgs;
	}	
	
	/**
	 * Each element bundles a template, its project and its catalogs. The catalogs are added first,
	 * and the project is stored under the template id.
	 */
	private static void parseAndStoreFormsV3(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult parseResult) throws IOException{
		ArrayList<FormV3> forms = JsonHelper.readArray(jp, FormV3.class, accountKey, cc);
		List<Project> unaccessedProjects = new ArrayList<>();

		for(FormV3 fv3 : forms){		
			for(Catalog c : fv3.getCatalogs()){
				cc.addCatalog(c);
			}

			Project p = fv3.getProject();
			Form form = fv3.getTemplate();
			p._formId = form.getId();
			p.id = (int) form.getId();

			// A project that the cache rejects is marked unaccessed and added to the unaccessed
			// list; it still goes into the result.
			if(!cc.setProject(p)){
				p._unaccessed = true;
				unaccessedProjects.add(p);
			}

			parseResult.projects.add(p);
			// The flag is computed before addForm, because isUnaccessedFormTemplate reads the flag
			// of the form that is already cached.
			form._unaccessed = isUnaccessedFormTemplate(parseResult, form.id, cc);
			cc.addForm(form);
		}
		if(!unaccessedProjects.isEmpty()){
			cc.addUnaccessedProjects(unaccessedProjects);
		}
	}

	/**
	 * A template counts as accessible when its id is among the cached project ids of this
	 * response; otherwise it falls back to the form already in the cache.
	 */
	private static boolean isUnaccessedFormTemplate(GeneralParseResult parseResult, long formId, CacheController cc)
	{
		boolean unaccessed;
		if (Utils.Collections.isEmpty(parseResult.idsOfProjectsInPPCache)) {
			unaccessed = true;
		} else {
			unaccessed = !parseResult.idsOfProjectsInPPCache.contains((int) formId);
		}

		if (unaccessed) {
			Form form = cc.getForm(formId, true);
			// Example: id 30 is not in the id list, but the cached form 30 has _unaccessed false,
			// so the result is false. With no cached form the result is true.
			unaccessed = form == null || form._unaccessed;
		}

		return unaccessed;
	}
	
	/**
	 * During "sync", each of these five list types is expected. Types missing from the array are
	 * stored as empty lists, so stale cached lists of those types are replaced.
	 */
	private static void ParseTaskLists(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr, TaskListCalculatorFactory taskListCalculatorFactory) throws IOException {
		HashSet<Integer> emptyListTypes = new HashSet<>();
		emptyListTypes.add(6);
		emptyListTypes.add(7);
		emptyListTypes.add(8);
        emptyListTypes.add(9);
        emptyListTypes.add(11);

		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {			
			while (jp.nextToken() != JsonToken.END_ARRAY){
				
				if (jp.getCurrentToken() == JsonToken.START_OBJECT){
					int type = ParseTaskList(accountKey, cc, jp, pr, taskListCalculatorFactory);					
					// A non-object element returns nothing here, and ParseTaskList returns 0 for a
					// value that is not an object, which is not in the set.
					emptyListTypes.remove(type);
				}
			}		
		}
		
		// Example: a sync that brings lists of types 6 and 9 stores empty lists for 7, 8 and 11.
		if(!emptyListTypes.isEmpty() && "sync".equals(pr.reqUrl)){
			_L.d(TAG, "ParseTaskLists, sync, missing empty tasklists: %s", emptyListTypes);
			for(int type : emptyListTypes){
				TaskList tl = new TaskList(type, OldUtils.getCategoryByListType(type));
				// The request id comes from the response's "RequestId" key, so it is 0 if that key
				// has not been read yet.
				tl.__requestId = pr.requestId; 
				cc.updateTaskList(tl, taskListCalculatorFactory);			
			}
		}		
	}

	/**
	 * Stores one task list in the cache and returns its type, or 0 when the value is not an
	 * object.
	 */
	private static int ParseTaskList(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr, TaskListCalculatorFactory taskListCalculatorFactory) throws IOException
	{
		if (jp.getCurrentToken() == JsonToken.START_OBJECT)
		{
			TaskList tl = new TaskList();
			tl.readJson(jp, pr, accountKey, cc);
			tl.__requestId = pr.requestId; 
			cc.updateTaskList(tl, taskListCalculatorFactory);
			_L.d(TAG, "ParseTaskList, got: %s", tl);
			return tl.type;	
		}
		return 0;
	}

	/**
	 * Replaces pr.recurringTasks; the list is empty when the value is not an array, and elements
	 * that are not objects are skipped.
	 */
	private static void parseRecurringTasks(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr) throws IOException
	{
		ArrayList<RecurringTask> recurringTasks = new ArrayList<>();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			int count = 0;
			while (jp.nextToken() != JsonToken.END_ARRAY){
				if (jp.getCurrentToken() == JsonToken.START_OBJECT){
					RecurringTask rt = new RecurringTask();
					rt.readJson(jp, accountKey, cc);
					recurringTasks.add(rt);
					++count;
				}
			}
			_L.d(TAG, "parseRecurringTasks: done, count: %d", count);
		}

		pr.recurringTasks = recurringTasks;
	}
	
	/**
	 * Reads, caches and counts each task with a non-zero id, returning their ids in the order they
	 * came.
	 */
	private static List<Long> ParseTasks(JsonParser jp, GeneralParseResult pr, AccountKey accountKey, CacheController cacheController, TaskCalculator calculator) throws IOException
	{
		ArrayList<Long> gotTasks = new ArrayList<>();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			int count = 0;
			while (jp.nextToken() != JsonToken.END_ARRAY){
				if (jp.getCurrentToken() == JsonToken.START_OBJECT){
					Task t = new Task();
					t.readJson(jp, pr, accountKey, cacheController);

					if (t.id != 0){
						pr.tasks++;
						pr.gotTasks.add(t.id);

						// Tasks from "sync" and "getTask" are not written to the database by this
						// call; every other URL asks for the write.
						boolean writeToDb = !("sync".equals(pr.reqUrl) || "getTask".equals(pr.reqUrl));

						final boolean isSync = "sync".equals(pr.reqUrl);
						cacheController.addTaskWithNotesFromSync(t, writeToDb, isSync, calculator);
						gotTasks.add(t.id);
						++count;
					}
				}
			}
			_L.d(TAG, "ParseTasks: done, count: %d", count);
			// The push notes list is written once after the whole array, not once per task.
			cacheController.writePushNotesList();
		}
		return gotTasks;
	}	
	
	/**
	 * Stores only persons with a non-zero id that the cache does not already hold, and collects
	 * those the cache accepts.
	 */
	private static void ParseUnaccessedPersons(AccountKey accountKey, CacheController cacheController, JsonParser jp, ArrayList<Person> personList) throws IOException
	{
		_L.d(TAG, "ParseUnaccessedPersons. Start.");
		if (jp.getCurrentToken() == JsonToken.START_ARRAY)
		{
			while (jp.nextToken() != JsonToken.END_ARRAY)
			{
				Person p = new Person();
				p.readJson(jp, accountKey, cacheController);
				
				if (p.id != 0 && cacheController.getPerson(p.id) == null){
					if (cacheController.setPerson(p)){
						personList.add(p);
					}
				}
			}
		}		
	}

	/**
	 * Only "Groups" is read into parseResult.files; other keys are skipped.
	 */
	private static void parseFileList(AccountKey userId, CacheController cc, JsonParser jp, GeneralParseResult parseResult) throws IOException
	{
		if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String key = jp.currentName();
				jp.nextToken();
				if ("Groups".equals(key)) {
					parseResult.files = JsonHelper.readArray(jp, FileGroup.class, userId, cc);
				} else {
					JsonHelper.getAndSkip(jp);
				}
			}
		}
	}

	/**
	 * The file object reads its own value, whatever the current token.
	 */
	private static void parseFile(AccountKey userId, CacheController cc, JsonParser jp, GeneralParseResult parseResult) throws IOException
	{
		FileWithNotes file = new FileWithNotes();
		file.readJson(jp, userId, cc);
		parseResult.receivedFile = file;
	}
	
	/**
	 * Each template's unaccessed flag is set before it is added to the cache.
	 */
	private static void ParseUnaccessedFormTemplates(AccountKey accountKey, CacheController cacheController, JsonParser jp, GeneralParseResult parseResult) throws IOException
	{		
		if (jp.getCurrentToken() == JsonToken.START_ARRAY){			
			while (jp.nextToken() != JsonToken.END_ARRAY){
				if (jp.getCurrentToken() == JsonToken.START_OBJECT){
					Form f = new Form();
					f.readJson(jp, accountKey, cacheController);
					f._unaccessed = isUnaccessedFormTemplate(parseResult, f.id, cacheController);
					cacheController.addForm(f);
				}
			}
		}
    }	

	/**
	 * Returns how many catalog objects were read; each one is added to the cache.
	 */
	private static int ParseCatalogs(AccountKey accountKey, CacheController cacheController, JsonParser jp) throws IOException
	{
		int catalogs = 0;
		if (jp.getCurrentToken() == JsonToken.START_ARRAY){			
			while (jp.nextToken() != JsonToken.END_ARRAY){				
				if (jp.getCurrentToken() == JsonToken.START_OBJECT){
					Catalog c = new Catalog();
					c.readJson(jp, accountKey, cacheController);
					cacheController.addCatalog(c);
					catalogs++;

					// Catalogs of type 12 get their settings sorted by ascending sortOrder.
					// Example: settings with orders 3, 1, 2 become 1, 2, 3.
					if (c.type == 12 && !Utils.Collections.isEmpty(c.getSettings()))
					{
						Collections.sort(c.getSettings(), (r1, r2) -> r1.sortOrder - r2.sortOrder);
					}
				}
			}		
		}
		return catalogs; 
	}
	
	/**
	 * Only the "Data" key of each array element is read; other keys are skipped.
	 */
	private static void ParseCatalogsWithItems(AccountKey accountKey, CacheController cacheController, JsonParser jp, GeneralParseResult pr) throws IOException
	{
		if (jp.getCurrentToken() == JsonToken.START_ARRAY){
			while (jp.nextToken() != JsonToken.END_ARRAY){
				
				if (jp.getCurrentToken() == JsonToken.START_OBJECT){
					while (jp.nextToken() != JsonToken.END_OBJECT){
						String key = jp.getCurrentName();
						jp.nextToken();
						if ("Data".equals(key)){
                            CatalogData data = ParseCatalogsWithItemsData(accountKey, cacheController, jp, pr);
                            _L.i(TAG, "Catalog#%d: got %d items", data.id, data.count);
						} else {
							JsonHelper.skip(jp);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads one catalog's items and any linked catalogs. The recursion adds each linked catalog's
	 * items to pr.catalogItems, while only this catalog's own id and count are returned.
	 */
	private static CatalogData ParseCatalogsWithItemsData(AccountKey accountKey, CacheController cacheController, JsonParser jp, GeneralParseResult pr) throws IOException
	{		
		CatalogData data = new CatalogData();		
		if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
			while (jp.nextToken() != JsonToken.END_OBJECT){
				String key = jp.getCurrentName();
				jp.nextToken();
				if ("CatalogId".equals(key)){
                    data.id = jp.getIntValue();
				} else if ("Items".equals(key)){
                    CatalogItemsList il = ParseCatalogItems(accountKey, cacheController, jp);							
                    // The id comes from "CatalogId", which must come before "Items" in the object,
                    // or the items are written with catalog id 0.
                    il.catId = data.id;
                    data.count = il.items.size();
                    pr.catalogItems += data.count;
                    cacheController.writeCatalogItems(il);

                    // The catalog already in the cache is added again after its items have been
                    // written.
                    Catalog c = cacheController.getCatalog(il.catId);
                    if(c != null){
                        cacheController.addCatalog(c);
                    }
				} else if ("LinkedCatalogs".equals(key)) {
                    if (jp.getCurrentToken() == JsonToken.START_ARRAY){			
                        while (jp.nextToken() != JsonToken.END_ARRAY){
                            ParseCatalogsWithItemsData(accountKey, cacheController, jp, pr);
                        }
                    }
				} else {
					JsonHelper.skip(jp);
				}
			}
		}
		return data;
	}
	
	/**
	 * Each item is added to the cache on its own and also collected into the returned list, with
	 * catId left for the caller to set.
	 */
	private static CatalogItemsList ParseCatalogItems(AccountKey accountKey, CacheController cacheController, JsonParser jp)throws IOException
	{
		CatalogItemsList cl = new CatalogItemsList();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY){		
			while (jp.nextToken() != JsonToken.END_ARRAY){			
				if (jp.getCurrentToken() == JsonToken.START_OBJECT){
					CatalogItem ci = new CatalogItem();
					ci.readJson(jp, accountKey, cacheController);
					cacheController.addCatalogItem(ci);
					cl.items.add(ci);
				}
			}
		}
		return cl;
	}

	/**
	 * Stores the favorites list read from the value; ParseGeneral sends the update broadcast.
	 */
	private static void parseFavorites(AccountKey accountKey, CacheController cacheController, JsonParser jp) throws IOException
	{
		FavoritesList v3 = new FavoritesList();
		v3.readJson(jp, accountKey, cacheController);
		cacheController.storeFavoritesList(v3);
	}	

	/**
	 * Caches every task in the array and stores a task list of the given type, with category 0 and
	 * one group holding all the task ids in order.
	 */
	private static void parseTasksToTaskList(
			AccountKey userId,
			CacheController cacheController, AccountController ac,
			JsonParser jp,
			GeneralParseResult pr,
			int type,
			TaskListCalculatorFactory taskListCalculatorFactory) throws IOException
	{		
		ArrayList<Long> taskIds = new ArrayList<>();
		ArrayList<Task> tasks = JsonHelper.readArray(jp, Task.class, userId, cacheController);
		TaskCalculator taskCalculator = new TaskCalculator(userId.getUserId(), cacheController, ac);

		for (Task task : tasks){
			taskIds.add(task.getTaskId());
			// Unlike ParseTasks, these tasks are always written to the database.
			cacheController.addTaskWithNotesFromSync(task, true, taskCalculator);
		}

		TaskList tl = new TaskList(type, 0);

		// The list type is also recorded in the result, so the caller can tell which list was
		// filled.
		pr.taskListType = type;
		pr.gotTasks.addAll(taskIds);
		tl.__requestId = pr.requestId;
		TaskGroup group = new TaskGroup();
		group.tasksList = taskIds;
		tl.addGroup(group);
		cacheController.updateTaskList(tl, taskListCalculatorFactory);
	}
	
	/**
	 * Every template's project goes into the result and the cache as unaccessed. The templates
	 * themselves replace pr.formTemplates.
	 */
	private static void parseFormTemplates(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr) throws IOException
	{
		ArrayList<FormV3> formTemplates = new ArrayList<>();
		List<Project> unaccessedProjects = new ArrayList<>();

		if (jp.getCurrentToken() == JsonToken.START_ARRAY){			
			while (jp.nextToken() != JsonToken.END_ARRAY){
				
				FormV3 item = new FormV3();
				item.readJson(jp, accountKey, cc);
				formTemplates.add(item);

				for(Catalog c : item.getCatalogs()){
					cc.addCatalog(c);
				}

				Project project = item.getProject();
				// A project without a form id uses its own id as the form id.
				if (project._formId == 0)
					project._formId = project.id;
				unaccessedProjects.add(project);
			}
		}

		if (pr.projects == null)
			pr.projects = new ArrayList<>();

		pr.projects.addAll(unaccessedProjects);		
		cc.addUnaccessedProjects(unaccessedProjects);
		pr.formTemplates = formTemplates;	
	}
	
	/**
	 * Reads person suggestions, copying each suggestion's weight onto its person. The list
	 * replaces pr.foundPersons, so anything collected under "Persons" or "Roles" earlier is
	 * discarded.
	 */
	private static void parseSuggestions(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr) throws IOException
	{		
		ArrayList<Person> suggestionsList = new ArrayList<>();		
		ArrayList<Suggestion> suggestions = JsonHelper.readArray(jp, Suggestion.class, accountKey, cc);	

		for (Suggestion s : suggestions){
		    Person item = s.getPerson();
		    if(item != null){
	            item.weight = s.getWeight();
            }
			// Suggested persons are stored in the cache when a cache controller is given.
			if(cc != null)
				cc.setPerson(s.getPerson());
			suggestionsList.add(s.getPerson());
		}

		_L.d(TAG, "parseSuggestions. Got %d suggestions", suggestionsList.size());
		pr.foundPersons = suggestionsList;
	}
	
	/**
	 * Fills trimProjectSuggestions only; nothing is stored in the cache.
	 */
	private static void parseFormsList(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr) throws IOException
	{
		pr.trimProjectSuggestions = JsonHelper.readArray(jp, ProjectSuggestion.class, accountKey, cc);				
	}
	
	/**
	 * Every suggested project is marked unaccessed, re-keyed to a cached form when one matches,
	 * and added to the result and the cache's unaccessed projects.
	 */
	private static void parseProjectSuggestions(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr) throws IOException
	{
		ArrayList<Project> projectSuggestions = new ArrayList<>();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY){			
			while (jp.nextToken() != JsonToken.END_ARRAY){
				Project item = new Project();
				item.readJson(jp, accountKey, cc);
				item._unaccessed = true;
				projectSuggestions.add(item);
			}
		}		
		
		for(Project p : projectSuggestions){
			Form f = cc.getForm(p.id, true);
			if(f != null){
				p._formId = f.id;
				p.id = (int) f.id;
			}				
		}
		
		pr.projectSuggestions = projectSuggestions;
		if (pr.projects == null)
			pr.projects = new ArrayList<>();						
		
		pr.projects.addAll(projectSuggestions);		
		cc.addUnaccessedProjects(projectSuggestions);		
	}	
	
	/**
	 * Reads the person cache block. Persons are stored with any weights the block sends, and its
	 * sign and ids are kept.
	 */
	private static void parsePersonCache(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr)
	{
		final PersonCache pcv3 = new PersonCache();
		pcv3.readJson(jp, accountKey, cc);

		if (pcv3.getItems() != null) {
			if (pr.persons == null)
				pr.persons = new ArrayList<>();

            _L.d(TAG, "parsePersonCache, persons count: %s", pcv3.getItems().size());
            final Map<Integer, Double> weights = pcv3.getWeights();
            for (Person p : pcv3.getItems()) {
                if(weights != null){
                    // A weight from the map overrides the person's own weight; persons absent from
                    // the map keep theirs.
                    Double w = weights.get(p.id);
                    if(w != null){
                        p.weight = w;
                    }
                }
                // Only persons the cache accepts go into pr.persons.
                if(cc.setPerson(p)){
                    pr.persons.add(p);
                }
			}
		}

		if (pcv3.getSign() != null)
			pr.setPersonCacheSign(pcv3.getSign());

		if(pcv3.getCacheIds() != null){
			cc.setPersonCacheIds(pcv3.getCacheIds());		
		}
	}
	
	/**
	 * Each item pairs a project with its template; the project is stored under the template id,
	 * and the template is added to the cache.
	 */
	private static void parseFormCache(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr)
	{
		FormCache v3 = new FormCache();
		v3.readJson(jp, accountKey, cc);
		
		if (v3.getItems() != null) {
			if (pr.projects == null)
				pr.projects = new ArrayList<>();
			
			for(FormCache.Item item : v3.getItems()){
				Project project = item.getProject();
				Form template = item.getTemplate();	

				if (project != null) {
					if(template != null){
						project._formId = template.getId();
						project.id = (int)template.id;
					}
					if(cc.setProject(project)){
                        pr.projects.add(project);
                    }
				}
				// addForm is called for every item, including those without a project.
				cc.addForm(template);				
			}			
		}
		
		if (v3.getSign() != null){
			pr.setFormCacheSign(v3.getSign());
		}

		if(v3.getCacheIds() != null){
			cc.setFormCacheIds(v3.getCacheIds());
		}
	}		
	
	/**
	 * Projects that match a cached form are logged as a warning and re-keyed to the form id before
	 * being stored.
	 */
	private static void parseProjectCache(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr)
	{
		final ProjectCache pcv3 = new ProjectCache();
		pcv3.readJson(jp, accountKey, cc);

		if (pcv3.getItems() != null) {
			if (pr.projects == null)
				pr.projects = new ArrayList<>();

			for (Project p : pcv3.getItems()) {
				// Null entries in the cache block are skipped.
				if (p == null)
					continue;

				Form form = cc.getForm(p.id, true);
				if (form != null) {
					_L.w(TAG, "parseProjectCache, project in the project cache has form, Id: %s", p.id);
					p._formId = form.id;
					p.id = (int)form.id;
				}

				if (cc.setProject(p)){
					pr.projects.add(p);
				}
			}
		}

		if (pcv3.getSign() != null)
			pr.setProjectCacheSign(pcv3.getSign());

		if (pcv3.getCacheIds() != null) {
			cc.setProjectCacheIds(pcv3.getCacheIds());
		}		
	}
	
	/**
	 * Replaces pr.invitedPersons with the invited persons read; nothing is stored in the cache.
	 */
	private static void parseInvitedPersons(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr) throws IOException
	{		
		ArrayList<InvitedPerson> hapiList = new ArrayList<>();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY){			
			while (jp.nextToken() != JsonToken.END_ARRAY){			
				InvitedPerson item = new InvitedPerson();
				item.readJson(jp, accountKey, cc);
				hapiList.add(item);
			}
		}		
		
		pr.invitedPersons = hapiList;		
	}
	
	/**
	 * Replaces pr.sessions; the list is empty when the value is not an array.
	 */
	private static void parseSessions(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr) throws IOException 
	{
		ArrayList<SessionDTO> sessions = new ArrayList<>();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			while (jp.nextToken() != JsonToken.END_ARRAY) {
				SessionDTO item = new SessionDTO();
				item.readJson(jp, accountKey, cc);
				sessions.add(item);
			}
		}

		pr.sessions = sessions;
	}
	
	/**
	 * Replaces pr.meetings; the list is empty when the value is not an array.
	 */
	private static void parseMeetings(AccountKey accountKey, CacheController cc, JsonParser jp, GeneralParseResult pr) throws IOException
	{
		ArrayList<MeetingDto> meetings = new ArrayList<>();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			while (jp.nextToken() != JsonToken.END_ARRAY) {
				MeetingDto item = new MeetingDto();
				item.readJson(jp, accountKey, cc);
				meetings.add(item);
			}
		}

		pr.meetings = meetings;
	}
}
