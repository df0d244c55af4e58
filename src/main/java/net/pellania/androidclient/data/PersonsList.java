/*
 * Holds an ordered list of person ids and resolves them into Person objects through a
 * CacheController, either all of them or only those matching a search string. Matching scores each
 * cached person by first name, last name and organization name and drops weak or over-repeated
 * matches. It then ranks people in the signed-in user's organization higher and returns the rest
 * in order, best score first.
 */
package net.pellania.androidclient.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.FastCompletion;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.service.CacheController;

public class PersonsList {
    public static final String TAG = "PersonsList";
    /**
     * Ids are kept in insertion order, which sets the order of getPersons and breaks ties between
     * equal search scores.
     */
    public ArrayList<Integer> personIds = new ArrayList<>();
    public ArrayList<Person> rootPersonListDump = null;

    @Override
    public String toString() {
        return "PersonsList{" +
                "personIds=" + personIds +
                ", rootPersonListDump=" + rootPersonListDump +
                '}';
    }

    public ArrayList<Person> getUsersMatchingString(String name, CacheController cacheController) {
        // Each entry pairs a Person with its Integer score, so the list can be sorted by score and
        // then unpacked.
        ArrayList<Object[]> persons = new ArrayList<>();

        // Looks up the signed-in user to learn which organization gets the ranking bonus.
        Person me = cacheController.getPerson(cacheController.getAccountKey().getUserId());
        int myOrgId = me.orgId;

        FastCompletion nameSearcher = FastCompletion.CreateMultiwordSearch(name);

        for (int id : personIds) {
            Person p = cacheController.getPerson(id);
            if (p != null) {
                // The positions array is fresh for each person and shared by all three match
                // calls, so the checks below see what the three calls left in it.
                int positions[] = new int[FastCompletion.MAX_PTRNWORDS];
                int rFirstName = nameSearcher.GetMatchQuality(p.firstName, positions);
                int rLastName = nameSearcher.GetMatchQuality(p.lastName, positions);
                int rOrg = 0;
                if (p.orgId != 1) {
                    // skip organization name scan for personal users (that are not in organizations)
                    rOrg = nameSearcher.GetMatchQuality(p.orgName(cacheController), positions);
                }

                // Absolute values are summed, so a negative quality counts as much as a positive
                // one; for example -3, 5 and 0 give r = 8.
                int r = Math.abs(rFirstName) + Math.abs(rLastName) + Math.abs(rOrg);
                // With r = 8, positions[0] = 2 and positions[1] >= 0, the penalty below leaves r =
                // 6, while positions[0] = 0 would set r to 0 and drop the person.
                if (r > 0) {
                    if (positions[0] == 0) { // if 'anycase' word found once, drop this user from list
                        r = 0;
                    } else if (positions[1] >= 0) { // at least one word found twice and more
                        r -= positions[0]; // if some word were found many times, it makes user too much relevant, so drop him
                    }
                }
                if (r > 0) {
                    // The bonus of 1000 turns, for example, 6 into 1006, so a same-organization
                    // match outranks any other-organization match scoring below 1000.
                    if (p.orgId == myOrgId) {
                        r += 1000; // greatly increase relevance for users in our org.
                    }
                    Object objs[] = new Object[2];
                    objs[0] = p;
                    objs[1] = r;
                    persons.add(objs);
                }
            } else {
                // Ids the cache cannot resolve are logged and left out of the result.
                _L.w(TAG, "getUsersMatchingString, person is null for id#%d", id);
            }
        }

        // Sorts by score, highest first; Collections.sort is stable, so equal scores keep the
        // order of personIds.
        Collections.sort(persons, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] lhs, Object[] rhs) {
                int r1 = (int) lhs[1];
                int r2 = (int) rhs[1];
                if (r1 == r2) return 0; // reverse order
                return r1 >= r2 ? -1 : 1;
            }
        });

        ArrayList<Person> result = new ArrayList<>();
        for (Object objs[] : persons) {
            result.add((Person) objs[0]);
        }

        return result;
    }

    /**
     * Resolves each id through the cache in list order, silently leaving out ids the cache does
     * not know.
     */
    public ArrayList<Person> getPersons(CacheController cacheController) {
        ArrayList<Person> result = new ArrayList<>(personIds.size());

        for (int id : personIds) {
            Person p = cacheController.getPerson(id);
            if (p != null) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Appends the ids of non-null persons with a positive id that are not listed yet; contains
     * scans the list, so each check is linear in its size.
     */
    public void addPersonIds(List<Person> persons) {
        if (persons != null) {
            for (Person p : persons) {
                if (p != null && p.id > 0 && !personIds.contains(p.id)) {
                    personIds.add(p.id);
                }
            }
        }
    }

    /**
     * Keeps the given list object itself rather than a copy, so later changes made by the caller
     * show up here.
     */
    public void setIds(ArrayList<Integer> ids) {
        personIds = ids;
    }

    /**
     * Appends to the current ids rather than replacing them and, unlike addPersonIds, does not
     * skip ids already present.
     */
    public void setIds(List<Person> persons) {
        for (Person person : persons) {
            if (person != null && person.id > 0) {
                personIds.add(person.id);
            }
        }
    }
}
