/*
 * Stand-in for the app's server (test use only): the file service under /services/ (AccountKeyExt:
 * filesServiceUrl, uploadFileUrl, filePreviewServiceUrl). Upload answers {"guid","md5"}
 * (contract/responses/UploadFileResponse.kt); the guid then goes into a Sync2 event's AttachmentsEx,
 * SetAvatar, ChangeSettings or CreateFile, and the file is served back by attachment?Id=<id>
 * (or attachment?Guid=<guid>), file/<libraryId>/<version>, avatar/<id>/<size> and /orglogo?o=<org>,
 * with Range support for resumed downloads.
 */
package net.pellania.standin;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class FilesApi {
    private final StandInState st;

    FilesApi(StandInState st) {
        this.st = st;
    }

    StandInServer.Resp handle(StandInServer.Req r, String rest) {
        synchronized (st) {
            String lower = rest.toLowerCase(Locale.ROOT);
            StandInState.Person me = ServiceApi.sessionPerson(st, r);
            if (lower.startsWith("upload/")) return upload(r, me);
            if (lower.equals("orglogo")) {
                StandInState.Org o = st.orgs.get(parseInt(r.query.get("o")));
                return o == null || o.logoFileId == 0 ? notFound() : serve(r, st.files.get(o.logoFileId));
            }
            if (me == null) return StandInServer.Resp.status(401, "not signed in");
            if (lower.equals("attachment") || lower.equals("viewpdf") || lower.equals("viewsrc") || lower.equals("download")) {
                String guid = r.query.get("guid");
                StandInState.StoredFile f = guid != null ? st.filesByGuid.get(guid) : st.files.get(parseInt(r.query.get("id")));
                return serve(r, f);
            }
            if (lower.startsWith("file/")) {
                String[] parts = rest.split("/");
                StandInState.LibraryFile lf = parts.length > 1 ? st.library.get(parseInt(parts[1])) : null;
                if (lf == null || lf.deleted || lf.orgId != me.orgId) return notFound();
                int version = parts.length > 2 ? parseInt(parts[2]) : lf.versionFileIds.size();
                if (version < 1 || version > lf.versionFileIds.size()) version = lf.versionFileIds.size();
                return serve(r, st.files.get(lf.versionFileIds.get(version - 1)));
            }
            if (lower.startsWith("avatar/")) {
                String[] parts = rest.split("/");
                return serve(r, parts.length > 1 ? st.files.get(parseInt(parts[1])) : null);
            }
            return notFound();
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static StandInServer.Resp notFound() {
        return StandInServer.Resp.status(404, "no such file");
    }

    private StandInServer.Resp upload(StandInServer.Req r, StandInState.Person me) {
        if (!"POST".equals(r.method) && !"PUT".equals(r.method)) return StandInServer.Resp.status(405, "POST a file");
        String type = r.header("Content-Type");
        byte[] data = r.body;
        String name = r.query.get("filename") != null ? r.query.get("filename") : r.query.get("name");
        String partType = type;
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Part p = firstFilePart(data, boundary(type));
            if (p != null) {
                data = p.data;
                if (p.filename != null) name = p.filename;
                partType = p.contentType;
            }
        } else if (name == null) {
            name = filenameOf(r.header("Content-Disposition"));
            if (name == null) name = r.header("X-File-Name");
        }
        StandInState.StoredFile f = st.storeFile(name, partType, data, me == null ? 0 : me.id);
        return StandInServer.Resp.json(J.write(J.obj("guid", f.guid, "md5", f.md5)));
    }

    private StandInServer.Resp serve(StandInServer.Req r, StandInState.StoredFile f) {
        if (f == null) return notFound();
        StandInServer.Resp resp = new StandInServer.Resp();
        resp.contentType = f.contentType == null ? "application/octet-stream" : f.contentType;
        resp.header("Content-Disposition", "attachment; filename=\"" + f.name.replace("\"", "") + "\"");
        resp.header("Accept-Ranges", "bytes");
        byte[] data = f.data;
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", 2);
            try {
                int start = Integer.parseInt(se[0].trim());
                int end = se.length > 1 && !se[1].trim().isEmpty() ? Integer.parseInt(se[1].trim()) : data.length - 1;
                if (start >= data.length) {
                    resp.status = 416;
                    resp.header("Content-Range", "bytes */" + data.length);
                    return resp;
                }
                end = Math.min(end, data.length - 1);
                byte[] part = new byte[end - start + 1];
                System.arraycopy(data, start, part, 0, part.length);
                resp.status = 206;
                resp.header("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
                resp.body = part;
                return resp;
            } catch (NumberFormatException ignored) {
                // serve the whole file
            }
        }
        resp.body = data;
        return resp;
    }

    // ---------------------------------------------------------------- multipart

    private static final class Part {
        String filename;
        String contentType;
        byte[] data;
    }

    private static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9);
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return null;
    }

    private static String filenameOf(String disposition) {
        if (disposition == null) return null;
        for (String p : disposition.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("filename=")) {
                String n = p.substring(9);
                return n.startsWith("\"") && n.length() > 1 ? n.substring(1, n.length() - 1) : n;
            }
        }
        return null;
    }

    /** The first part that carries a file name (or else the first part). */
    private static Part firstFilePart(byte[] body, String boundary) {
        if (boundary == null) return null;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Part first = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) break;
            int next = indexOf(body, delim, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            for (String line : headers.split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:")) p.filename = filenameOf(line.substring(20));
                if (l.startsWith("content-type:")) p.contentType = line.substring(13).trim();
            }
            int dataEnd = next - 2; // the CRLF before the delimiter
            if (dataEnd < headersEnd + 4) dataEnd = headersEnd + 4;
            p.data = java.util.Arrays.copyOfRange(body, headersEnd + 4, dataEnd);
            if (p.filename != null) return p;
            if (first == null) first = p;
            pos = next;
        }
        return first;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
