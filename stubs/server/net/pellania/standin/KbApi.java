/*
 * Stand-in for the app's server (test use only): the knowledge-base methods of ClientServiceV2
 * (network/KnowledgeService.kt; DTOs in contract/data/knowledge_base, contract/responses). Topics and
 * articles are written on the web, so a test adds them with StandInState.addKbTopic/addKbArticle
 * (and their files with addKbAttachment);
 * the app reads them and changes access rights. Ids travel as strings; article text travels as a
 * JSON document inside the "JsonContent" string (KbContentAdapter).
 */
package net.pellania.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class KbApi {
    static final int TOPIC = 1;
    static final int ARTICLE = 2;
    /** KbEntityType ids on the wire. */
    static final int WIRE_ARTICLE = 0;
    static final int WIRE_TOPIC = 1;
    static final int WRITE = 2;

    private final StandInState st;
    private final Views v;

    KbApi(StandInState st, Views v) {
        this.st = st;
        this.v = v;
    }

    private List<JsonObject> entities(ServiceApi.Ctx c, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.kbEntities.values()) {
            if (J.i(e, "OrgId", 0) == c.me.orgId && !J.b(e, "Main", false) && (type == 0 || J.i(e, "Type", 0) == type)) out.add(e);
        }
        return out;
    }

    private JsonObject entity(ServiceApi.Ctx c, String id) {
        try {
            JsonObject e = st.kbEntities.get(Integer.parseInt(id.trim()));
            return e != null && J.i(e, "OrgId", 0) == c.me.orgId ? e : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static String parentId(JsonObject e) {
        int p = J.i(e, "ParentId", 0);
        return p == 0 ? null : String.valueOf(p);
    }

    private int right(ServiceApi.Ctx c, JsonObject e) {
        return st.kbRightOf(c.me.id, J.i(e, "Id"));
    }

    private JsonObject treeItem(ServiceApi.Ctx c, JsonObject e) {
        return J.obj("Id", String.valueOf(J.i(e, "Id")), "Type", J.i(e, "Type", 0) == TOPIC ? WIRE_TOPIC : WIRE_ARTICLE,
                "Title", J.s(e, "Name"), "ParentTopicId", parentId(e), "Order", J.i(e, "Id"),
                "AccessRight", right(c, e), "IsPublic", J.b(e, "IsPublic", false), "IsOpenForOrganization", true,
                "NotInheritAccessRights", J.b(e, "NotInheritAccessRights", false));
    }

    private JsonObject structureDto(ServiceApi.Ctx c) {
        List<JsonObject> topics = new ArrayList<>();
        List<JsonObject> articles = new ArrayList<>();
        for (JsonObject e : entities(c, TOPIC)) topics.add(treeItem(c, e));
        int unsorted = 0;
        for (JsonObject e : entities(c, ARTICLE)) {
            articles.add(treeItem(c, e));
            if (J.i(e, "ParentId", 0) == 0) unsorted++;
        }
        return J.obj("Topics", topics, "Articles", articles, "Drafts", List.of(), "SharedDrafts", List.of(),
                "UnsortedArticlesCount", unsorted, "MainTopic", treeItem(c, st.kbMainTopic(c.me.orgId)), "CanCreate", true);
    }

    /** "[[id]]" in an entry's text links the entry with that id (an article or a topic). */
    private static final Pattern LINK = Pattern.compile("\\[\\[(\\d{1,9})]]");

    /** The entries of the caller's organisation that the text links and the caller may read, as {Id, Title}. */
    private List<JsonObject> linkedEntities(ServiceApi.Ctx c, String text) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        Matcher m = LINK.matcher(text == null ? "" : text);
        while (m.find()) {
            JsonObject e = entity(c, m.group(1));
            if (e != null && right(c, e) != 0) out.put(m.group(1), J.obj("Id", m.group(1), "Title", J.s(e, "Name")));
        }
        return new ArrayList<>(out.values());
    }

    private String content(JsonObject e, String text) {
        JsonArray blocks = new JsonArray();
        String title = J.s(e, "Name");
        blocks.add(J.obj("type", "title", "content", List.of(J.obj("type", "text", "text", title == null ? "" : title))));
        List<String> pictures = new ArrayList<>();
        if (text != null) {
            // Lines "- x" and "1. x" in a row make a bullet or an ordered list, lines "| a | b |" a table's rows,
            // "> x" a quote, "# x" a heading of level 1 ("#### x" of 4), "![name]" the entry's picture of that name.
            JsonObject list = null;
            for (String line : text.split("\n")) {
                String kind = line.startsWith("- ") ? "bulletList" : line.matches("\\d+\\. .*") ? "orderedList"
                        : line.startsWith("|") ? "table" : null;
                JsonObject picture = line.matches("!\\[.+]") ? picture(e, line.substring(2, line.length() - 1)) : null;
                if (picture != null) pictures.add(line.substring(2, line.length() - 1));
                if (kind == null) {
                    list = null;
                    blocks.add(line.startsWith("> ") ? J.obj("type", "quoteBlock", "content", List.of(paragraph(line.substring(2))))
                            : line.matches("#{1,4} .*") ? J.obj("type", "heading", "attrs", J.obj("level", line.indexOf(' ')),
                                    "content", J.a(paragraph(line.substring(line.indexOf(' ') + 1)), "content"))
                            : picture != null ? picture : paragraph(line));
                } else {
                    if (list == null || !kind.equals(J.s(list, "type"))) {
                        list = J.obj("type", kind, "content", new JsonArray());
                        blocks.add(list);
                    }
                    J.a(list, "content").add(kind.equals("table") ? row(line)
                            : J.obj("type", "listItem", "content", List.of(paragraph(line.substring(line.indexOf(' ') + 1)))));
                }
            }
        }
        // The files attached to the entry that it shows as no picture close it, as a list of attachments.
        List<JsonObject> attached = new ArrayList<>();
        for (StandInState.StoredFile f : files(e)) {
            if (!pictures.contains(f.name)) attached.add(J.obj("id", String.valueOf(f.id), "name", f.name, "size", f.data.length));
        }
        if (!attached.isEmpty()) blocks.add(J.obj("type", "attachmentsGroup", "attrs", J.obj("viewMode", "line", "attachments", attached)));
        return J.write(J.obj("type", "doc", "content", blocks));
    }

    /** A table row "| a | b |": a cell of a paragraph each. */
    private JsonObject row(String line) {
        List<JsonObject> cells = new ArrayList<>();
        for (String cell : line.replaceAll("^\\||\\|$", "").split("\\|", -1)) {
            cells.add(J.obj("type", "tableCell", "content", List.of(paragraph(cell.trim()))));
        }
        return J.obj("type", "tableRow", "content", cells);
    }

    /** The entry's attached picture of this name, in its own size; null for none. */
    private JsonObject picture(JsonObject e, String name) {
        for (StandInState.StoredFile f : files(e)) {
            if (!f.name.equals(name)) continue;
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(f.data));
                if (image != null) return J.obj("type", "image", "attrs", J.obj("src", url(f), "alt", name,
                        "width", image.getWidth(), "height", image.getHeight()));
            } catch (IOException ex) {
                return null;
            }
        }
        return null;
    }

    /** The files attached to the entry (StandInState.addKbAttachment). */
    private List<StandInState.StoredFile> files(JsonObject e) {
        List<StandInState.StoredFile> out = new ArrayList<>();
        JsonArray ids = e == null ? null : J.a(e, "FileIds");
        if (ids != null) for (JsonElement id : ids) out.add(st.files.get(id.getAsInt()));
        return out;
    }

    private static String url(StandInState.StoredFile f) {
        return "https://" + StandInServer.HOST + "/services/attachment?Id=" + f.id;
    }

    /** The entry's files as the answers' "Attachments" (KbAttachmentDto), keyed by KbEntityFileId in the content. */
    private List<JsonObject> attachments(JsonObject e) {
        List<JsonObject> out = new ArrayList<>();
        for (StandInState.StoredFile f : files(e)) {
            out.add(J.put(J.put(J.put(J.put(v.attachment(f), "KbEntityFileId", String.valueOf(f.id)), "Url", url(f)),
                    "Guid", f.guid), "MD5", f.md5));
        }
        return out;
    }

    private JsonObject paragraph(String text) {
        if (text.isEmpty()) return J.obj("type", "paragraph");
        // The text runs between links; each link an articleLink node to the entry it names.
        List<JsonObject> nodes = new ArrayList<>();
        Matcher m = LINK.matcher(text);
        int at = 0;
        while (m.find()) {
            if (m.start() > at) nodes.add(J.obj("type", "text", "text", text.substring(at, m.start())));
            JsonObject e = st.kbEntities.get(Integer.parseInt(m.group(1)));
            nodes.add(J.obj("type", "articleLink", "attrs", J.obj("id", m.group(1),
                    "articleType", e != null && J.i(e, "Type", 0) == TOPIC ? WIRE_TOPIC : WIRE_ARTICLE)));
            at = m.end();
        }
        if (at < text.length()) nodes.add(J.obj("type", "text", "text", text.substring(at)));
        return J.obj("type", "paragraph", "content", nodes);
    }

    private List<JsonObject> ancestors(ServiceApi.Ctx c, JsonObject e) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject p = entity(c, String.valueOf(J.i(e, "ParentId", 0)));
        while (p != null && out.size() < 50) {
            out.add(0, J.obj("Id", String.valueOf(J.i(p, "Id")), "Title", J.s(p, "Name"), "AccessRight", right(c, p)));
            p = entity(c, String.valueOf(J.i(p, "ParentId", 0)));
        }
        return out;
    }

    private JsonObject orgData(ServiceApi.Ctx c) {
        StandInState.Org o = st.orgs.get(c.me.orgId);
        return J.obj("OrganizationId", o.id, "OrgLogoId", o.logoFileId == 0 ? null : o.logoFileId);
    }

    JsonObject structure(ServiceApi.Ctx c) {
        JsonObject structure = structureDto(c);
        // The unsorted articles are counted for a request that asks for the count.
        if (!J.b(J.o(c.q, "Params"), "IncludeUnsortedArticlesCount", true)) structure.remove("UnsortedArticlesCount");
        return J.obj("Structure", structure);
    }

    JsonObject article(ServiceApi.Ctx c) {
        JsonObject e = entity(c, String.valueOf(J.s(c.q, "ArticleId")));
        if (e == null || J.i(e, "Type", 0) != ARTICLE) return J.obj("Errors", List.of(J.obj("Code", 1, "Description", "No such article")));
        if (right(c, e) == 0) return J.obj("Errors", List.of(J.obj("Code", 1, "Description", "No access")));
        JsonObject shown = e;
        for (JsonObject x : versionsOf(e)) if (String.valueOf(J.i(x, "Version", 1)).equals(J.s(c.q, "Version"))) shown = x;
        long changed = J.l(shown, "Changed");
        return J.obj("Article", J.obj("Id", String.valueOf(J.i(e, "Id")), "Order", J.i(e, "Id"), "CreateDateTime", J.date(changed),
                        "AuthorId", J.i(shown, "AuthorId", st.orgs.get(c.me.orgId).ownerId), "Version", J.i(shown, "Version", 1),
                        "LastEditorId", J.i(shown, "AuthorId", st.orgs.get(c.me.orgId).ownerId), "LastChangeDateTime", J.date(changed),
                        "JsonContent", content(e, J.s(shown, "Text"))),
                "AncestorsInfo", ancestors(c, e), "AccessRight", right(c, e), "LinkedEntities", linkedEntities(c, J.s(shown, "Text")),
                "OrganizationData", orgData(c), "Attachments", attachments(e), "Structure", structureDto(c));
    }

    JsonObject topic(ServiceApi.Ctx c) {
        String id = String.valueOf(J.s(c.q, "TopicId"));
        JsonObject e = entity(c, id);
        int topicId = e == null || J.b(e, "Main", false) ? 0 : J.i(e, "Id");
        if (e == null && !"0".equals(id) && !"".equals(id) && !"null".equals(id)) {
            return J.obj("Errors", List.of(J.obj("Code", 1, "Description", "No such topic")));
        }
        if (e != null && right(c, e) == 0) return J.obj("Errors", List.of(J.obj("Code", 1, "Description", "No access")));
        List<JsonObject> subtopics = new ArrayList<>();
        List<JsonObject> articles = new ArrayList<>();
        for (JsonObject x : entities(c, 0)) {
            if (J.i(x, "ParentId", 0) != topicId) continue;
            if (J.i(x, "Type", 0) == TOPIC) subtopics.add(treeItem(c, x));
            else articles.add(J.obj("Id", String.valueOf(J.i(x, "Id")), "Title", J.s(x, "Name"),
                    "ParentTopicId", parentId(x), "Order", J.i(x, "Id"), "LastChangeDateTime", J.date(J.l(x, "Changed"))));
        }
        JsonObject out = J.obj("Subtopics", subtopics, "Articles", articles, "SubtopicsWithMoreArticles", List.of(),
                "AccessRight", e == null ? right(c, st.kbMainTopic(c.me.orgId)) : right(c, e), "HasMoreSubtopics", false, "LinkedEntities", linkedEntities(c, e == null ? null : J.s(e, "Text")),
                "OrganizationData", orgData(c), "Attachments", attachments(e), "Structure", structureDto(c));
        if (e != null) {
            long changed = J.l(e, "Changed");
            out.add("Topic", J.obj("Id", String.valueOf(J.i(e, "Id")), "Order", J.i(e, "Id"), "CreateDateTime", J.date(changed),
                    "LastChangeDateTime", J.date(changed), "JsonContent", content(e, J.s(e, "Text"))));
            out.add("AncestorsInfo", J.arr(ancestors(c, e)));
        }
        return out;
    }

    JsonObject search(ServiceApi.Ctx c) {
        JsonObject p = J.o(c.q, "SearchByStringParams");
        String text = String.valueOf(J.s(p, "SearchText")).toLowerCase(Locale.ROOT).trim();
        int limit = J.i(c.q, "Limit", 50);
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject e : entities(c, 0)) {
            String name = String.valueOf(J.s(e, "Name"));
            String body = J.s(e, "Text") == null ? "" : J.s(e, "Text");
            if (!name.toLowerCase(Locale.ROOT).contains(text) && !body.toLowerCase(Locale.ROOT).contains(text)) continue;
            if (right(c, e) == 0) continue;
            List<JsonObject> anc = new ArrayList<>();
            for (JsonObject a : ancestors(c, e)) anc.add(J.obj("Id", J.s(a, "Id"), "Title", J.s(a, "Title")));
            matches.add(J.obj("Ancestors", anc, "Id", String.valueOf(J.i(e, "Id")), "LastEditDateTime", J.date(J.l(e, "Changed")),
                    "LastEditorId", J.i(e, "AuthorId", st.orgs.get(c.me.orgId).ownerId),
                    "Snippets", List.of(body.length() > 200 ? body.substring(0, 200) : body), "Title", name,
                    "Type", J.i(e, "Type", 0) == TOPIC ? WIRE_TOPIC : WIRE_ARTICLE));
            if (matches.size() >= limit) break;
        }
        return J.obj("Matches", matches);
    }

    JsonObject versions(ServiceApi.Ctx c) {
        String id = J.s(c.q, "EntityId") != null ? J.s(c.q, "EntityId") : J.s(c.q, "ArticleId");
        JsonObject e = id == null ? null : entity(c, id);
        if (e == null) return J.obj("Versions", List.of(), "Structure", structureDto(c));
        List<JsonObject> versions = new ArrayList<>();
        for (JsonObject x : versionsOf(e)) {
            int editor = J.i(x, "AuthorId", st.orgs.get(c.me.orgId).ownerId);
            versions.add(J.obj("AdditionalData", J.obj("EditorIds", List.of(editor)),
                    "EntityId", id, "Version", J.i(x, "Version", 1), "LastEditorId", editor,
                    "ChangeDateTime", J.date(J.l(x, "Changed")), "Title", J.s(e, "Name")));
        }
        return J.obj("Versions", versions, "Structure", structureDto(c));
    }

    /** The entry as it is now, then its earlier versions, newest first. */
    private static List<JsonObject> versionsOf(JsonObject e) {
        List<JsonObject> out = new ArrayList<>();
        out.add(e);
        JsonArray history = J.a(e, "History");
        if (history != null) for (int i = history.size() - 1; i >= 0; i--) out.add(history.get(i).getAsJsonObject());
        return out;
    }

    JsonObject accessRights(ServiceApi.Ctx c) {
        String id = J.s(c.q, "EntityId");
        JsonObject e = id == null ? null : entity(c, id);
        if (e == null) return J.obj("Errors", List.of(J.obj("Code", 1, "Description", "No such entity")));
        List<JsonObject> rights = new ArrayList<>();
        JsonArray stored = J.a(e, "AccessRights");
        if (stored != null) for (JsonElement x : stored) rights.add(x.getAsJsonObject());
        // The rights it inherits: the nearest given to each person above it, up to an entry that does not inherit.
        Map<Integer, JsonObject> inherited = new LinkedHashMap<>();
        JsonObject parent = parent(c, e);
        for (JsonObject p = J.b(e, "NotInheritAccessRights", false) ? null : parent; p != null; p = parent(c, p)) {
            JsonArray given = J.a(p, "AccessRights");
            if (given != null) for (JsonElement x : given) inherited.putIfAbsent(J.i(x.getAsJsonObject(), "PersonId", 0), x.getAsJsonObject());
            if (J.b(p, "NotInheritAccessRights", false)) break;
        }
        JsonObject out = J.obj("AccessRights", J.obj("IsPublic", J.b(e, "IsPublic", false),
                        "NotInheritAccessRights", J.b(e, "NotInheritAccessRights", false), "InheritedIsPublic", false,
                        "AccessRights", rights, "InheritedAccessRights", new ArrayList<>(inherited.values())),
                "HasReadonlyAccess", (right(c, e) & WRITE) == 0, "Structure", structureDto(c));
        // The persons the rights name, for the screen to show.
        List<JsonObject> persons = new ArrayList<>();
        List<JsonObject> named = new ArrayList<>(rights);
        named.addAll(inherited.values());
        for (JsonObject r : named) {
            StandInState.Person p = st.persons.get(J.i(r, "PersonId", 0));
            if (p != null) persons.add(v.person(p));
        }
        out.add("ScopeCache", J.obj("Persons", persons));
        if (parent != null) out.add("KbAncestorInfo", J.obj("Id", String.valueOf(J.i(parent, "Id")), "Title", J.s(parent, "Name"),
                "AccessRight", right(c, parent)));
        return out;
    }

    /** The topic an entry lies in (the main topic for the top level); null for the main topic. */
    private JsonObject parent(ServiceApi.Ctx c, JsonObject e) {
        if (J.b(e, "Main", false)) return null;
        JsonObject p = entity(c, String.valueOf(J.i(e, "ParentId", 0)));
        return p != null ? p : st.kbMainTopic(c.me.orgId);
    }

    JsonObject changeAccessRights(ServiceApi.Ctx c) {
        String id = J.s(c.q, "EntityId");
        JsonObject e = id == null ? null : entity(c, id);
        if (e == null) return J.obj("Errors", List.of(J.obj("Code", 1, "Description", "No such entity")));
        if ((right(c, e) & WRITE) == 0) return J.obj("Errors", List.of(J.obj("Code", 1, "Description", "No right to change access")));
        JsonObject changes = J.o(c.q, "AccessChanges");
        if (changes == null) changes = new JsonObject();
        if (J.b(changes, "NewIsPublic") != null) e.addProperty("IsPublic", J.b(changes, "NewIsPublic"));
        if (J.b(changes, "NewNotInheritAccessRights") != null) {
            e.addProperty("NotInheritAccessRights", J.b(changes, "NewNotInheritAccessRights"));
        }
        JsonArray list = J.a(changes, "DirectAccessChanges");
        if (list != null) {
            JsonArray rights = J.a(e, "AccessRights") == null ? new JsonArray() : J.a(e, "AccessRights");
            for (JsonElement x : list) {
                JsonObject ch = x.getAsJsonObject();
                Integer pid = J.i(ch, "PersonId");
                int current = 0;
                for (int i = rights.size() - 1; i >= 0; i--) {
                    JsonObject r = rights.get(i).getAsJsonObject();
                    if (pid != null && pid.equals(J.i(r, "PersonId"))) {
                        current = J.i(r, "AccessRight", 0);
                        rights.remove(i);
                    }
                }
                int right = (current | J.i(ch, "GrantedAccessRight", 0)) & ~J.i(ch, "RevokedAccessRight", 0);
                if (right != 0) rights.add(J.obj("PersonId", pid, "AccessRight", right));
            }
            e.add("AccessRights", rights);
        }
        return J.obj("Structure", structureDto(c));
    }
}
