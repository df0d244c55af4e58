/*
 * Holds the user's favorite entries and stores them as a JSON array in a file named favorites
 * inside a given directory. Writing and reading the array go through JsonHelper, with
 * FavoriteEntity.class given as the element type. Each entity is serialised as an object with
 * Hash, Title and ProjectId fields.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class FavoritesList extends BaseData {

    private ArrayList<FavoriteEntity> favoriteEntities;

    public FavoritesList() {
    }

    public FavoritesList(ArrayList<FavoriteEntity> favoriteEntities) {
        this.favoriteEntities = favoriteEntities;
    }

    /**
     * Never returns null. It gives an empty immutable list before anything is loaded, and
     * otherwise the backing list itself, so a caller's changes to it show up in what writeJson
     * stores.
     */
    public List<FavoriteEntity>  getFavoriteEntities() {
        if (favoriteEntities == null ) {
            return Collections.emptyList();
        }
        return favoriteEntities;
    }

    @Override
    public void writeJson(JsonGenerator g, CacheController c) throws IOException {
        JsonHelper.writeArray(favoriteEntities, g, c);
    }

    @Override
    public void readJson(JsonParser p, AccountKey accountKey, CacheController cachedTags) throws IOException {
        // Replaces any previously held list rather than merging into it.
        favoriteEntities = JsonHelper.readArray(p, FavoriteEntity.class, accountKey, cachedTags);
    }

    @Override
    public File getFile(File dir) {
        return new File(dir, "favorites");
    }


    public static class FavoriteEntity extends BaseData {
        private String hash;
        private String title;
        private int projectId;


        public FavoriteEntity() {
        }

        public FavoriteEntity(String hash, String title, int projectId) {
            this.hash = hash;
            this.title = title;
            this.projectId = projectId;
        }

        public String getHash() {
            return hash;
        }

        public String getTitle() {
            return title;
        }

        public int getProjectId() {
            return projectId;
        }

        @Override
        public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
            g.writeStartObject();
            g.writeStringField("Hash", hash);
            g.writeStringField("Title", title);
            g.writeNumberField("ProjectId", projectId);
            g.writeEndObject();
        }

        @Override
        public void readJson(JsonParser p, AccountKey accountKey, CacheController cc) throws IOException {
            // Expects the parser to sit on START_OBJECT; otherwise it returns with the fields and
            // parser position unchanged.
            if (p.getCurrentToken() != JsonToken.START_OBJECT) {
                return;
            }

            // Each pass makes two moves: nextToken lands on a field name, and the second call
            // moves to its value. Unknown fields are skipped whole, so for
            // {"Hash":"a","Extra":{"x":1},"ProjectId":7} the nested object cannot knock the loop
            // out of step, and ProjectId still reads as 7.
            while (p.nextToken() != JsonToken.END_OBJECT) {
                String name = p.getCurrentName();
                p.nextToken();

                if ("Hash".equals(name)) {
                    hash = p.getText();
                } else if ("Title".equals(name)) {
                    title = p.getText();
                } else if ("ProjectId".equals(name)) {
                    // Throws a Jackson exception if the value is not numeric.
                    projectId = p.getIntValue();
                } else {
                    JsonHelper.skip(p);
                }
            }

        }
    }
}
