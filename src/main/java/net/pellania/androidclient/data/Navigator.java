/*
 * Models one node of a navigation tree: a name, an integer flag, the project ids it lists directly
 * and child nodes of the same type. readJson and writeJson use the same keys (Name, Flag,
 * ProjectIds, Children), so a written tree reads back with its structure, with children handled
 * recursively through JsonHelper. getProjects flattens a whole subtree into one set of project
 * ids, and getFile places the cached copy in a file named navigator under the given directory.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class Navigator extends BaseData {
    public int      flag = 0;
    public String   name = "";
    public ArrayList<Integer>   projectIds;
    public ArrayList<Navigator> children;

    public Navigator() {
        super();
    }

    /**
     * Leaves children null, so a node built this way is a leaf until children is assigned.
     */
    public Navigator(String name_, int flag_, ArrayList<Integer> projectIds_) {
        name = name_;
        flag = flag_;
        projectIds = projectIds_;
    }

    /**
     * Merges this node's ids with each child's result into one set, so duplicates across levels
     * collapse: ids [1, 2] here and [2, 3] in a child give {1, 2, 3}. Null lists add nothing, and
     * the recursion expects children to form a tree, not a cycle.
     */
    public HashSet<Integer> getProjects() {
        final HashSet<Integer> result = new HashSet<Integer>();

        if ( projectIds != null )
            result.addAll(projectIds);

        // нужно тащить рекурсивно все проекты из всех потомков
        if ( children != null )
            for ( Navigator n : children )
                result.addAll(n.getProjects());

        return result;
    }

    @Override
    public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
        g.writeStartObject();

        g.writeStringField("Name", name);
        g.writeNumberField("Flag", flag);
        JsonHelper.writeIntArray("ProjectIds", projectIds, g);
        JsonHelper.writeArray("Children", children, g, cc);

        g.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        if ( jp.getCurrentToken() != JsonToken.START_OBJECT )
            return;

        // скипаем поля объекта
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // This local name shadows the field, which is why the Name branch assigns through
            // this.name.
            String name = jp.getCurrentName();

            // переходим к значению
            jp.nextToken();

            if ("Name".equals(name))
                this.name = jp.getText();
            else if ("Flag".equals(name))
                flag = jp.getIntValue();
            else if ("ProjectIds".equals(name))
                projectIds = JsonHelper.readIntArrayList(jp);
            else if ("Children".equals(name))
                children = JsonHelper.readArray(jp, Navigator.class, accountKey, cc);
            else JsonHelper.skip(jp);
        }
    }

    @Override
    public String toString() {
        return "Navigator [flag=" + flag + ", name=" + name + ", projectIds=" + projectIds + ", children=" + children + "]";
    }

    /**
     * Convenience overload that passes a null account key and cache controller, and these nulls
     * also reach every child read through JsonHelper.readArray.
     */
    public void readJson(JsonParser jp) throws IOException {
        readJson(jp, null, null);
    }

    @Override
    public File getFile(File baseCacheDirectory) {
        return new File(baseCacheDirectory + "/navigator");
    }
}
