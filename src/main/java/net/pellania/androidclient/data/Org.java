package net.pellania.androidclient.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * An organisation in the contact lists: its people grouped by department, with head counts.
 * Orgs sort by name, departments by name.
 */
public class Org {

    public static final Comparator<Org> COMPARATOR = (a, b) -> compareNames(a.name, b.name);

    public int id;
    public String name;
    public int count = 0;
    public HashMap<String, Dep> deps = new HashMap<>();

    public Org(int id, String name) {
        this.id = id;
        this.name = name;
    }

    private static int compareNames(String a, String b) {
        return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
    }

    /** A department of an organisation and its people. */
    public static class Dep {

        public static final Comparator<Dep> COMPARATOR = (a, b) -> compareNames(a.name, b.name);

        public String name;
        public int count = 0;
        public List<Person> persons = new ArrayList<>();

        public Dep(String name) {
            this.name = name == null ? "" : name;
        }
    }
}
