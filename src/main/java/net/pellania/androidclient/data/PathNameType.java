package net.pellania.androidclient.data;

import java.io.Serializable;

/**
 * A file handed to the app from outside (share or view intent) to attach to a new task: its path
 * or content uri, its display name and its mime type.
 */
public class PathNameType implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;
    public String name;
    public String type;

    public PathNameType(String path, String name, String type) {
        this.path = path;
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return "PathNameType{path=" + path + ", name=" + name + ", type=" + type + "}";
    }
}
