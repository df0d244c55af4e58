/*
 * Describes one drawable piece of a task screen, such as a task body, a note header, an attachment
 * link or a group caption, by a type code, a note id and an extra id. getMetaPart branches on the
 * type and fetches the note or attachment for a form through the TaskCalculator before calling the
 * matching render helper. getKey builds a string key from the same fields plus form state (closed
 * or open, local change count) and a caller-supplied version. writeJson and readJson persist type,
 * nid, aid, start, end and groupCaption as one JSON object.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.CanvasDrawHelper;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskDrawHelperOd;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

/**
 * Контейнер для метаданных, которые позволяют получить данные отрисовки
 */
public class TaskPart extends BaseData
{
	/**
	 * Type codes held in `type`; getMetaPart and getKey branch on them, and they are written to
	 * JSON as plain numbers, so renumbering one changes how previously stored parts read back.
	 */
	public static final int TP_TASKBODY = 1;
	public static final int TP_GROUPHEADER = 2;
	public static final int TP_NOTEHEADER = 3;
	public static final int TP_NOTEBODY = 4;
	public static final int TP_NOTEATTACHMENT = 5;
	public static final int TP_NOTEATTACHMENT_UNSENT = 6;
	public static final int TP_TASKATTACHMENT= 7;
	public static final int TP_TASKATTACHMENT_UNSENT = 8;
	public static final int TP_NOTEATTACHMENT_PREVIEW = 9;
	public static final int TP_TASKATTACHMENT_PREVIEW = 10;
	public static final int TP_SHOWALL = 11;//------------------кнопка загрузки старых комментариев
	public static final int TP_LINKFILES = 12;
	public static final int TP_TASKHEADER = 13;
	public static final int TP_PROGRESS= 14;
	public static final int TP_NOTEFORM = 15;
	public static final int TP_NOTESPACE = 16;
	public static final int TP_QUICKANSWER = 17;
	public static final int TP_NOTEHEADER_COLLAPSED = 18;
	
	public static final String TAG = "TaskPart";
	/**
	 * The default 0 matches no TP_ constant, so getMetaPart returns null for a part whose type was
	 * never set.
	 */
	public int type = 0;
	/**
	 * Id заметки
	 */
	public int nid = 0;
	/**
	 * Дополнительный id, например id атача или id пересланной заметки
	 */
	public int aid = 0;
	/**
	 * Only carried through JSON in this class; nothing here reads them.
	 */
	public int start = 0;
	public int end = 0;
	/**
	 * Версия из кеша
	 */
	public int ver = 0;
	/**
	 * Дозаполненность.
	 * true-это доп данные на которые падает даунлоад, false-основные данные, в таске показываем только их.
	 */
	public boolean unsync = false;
	/**
	 * Заголовок группы приемок
	 */
	public String groupCaption = null;
	/**
	 * Not kept in JSON: a read part gets it again when it is drawn.
	 */
	public ArrayList<TPMetadata> metadata = new ArrayList<TPMetadata>();

	/**
	 * Fields a constructor does not take keep their defaults: 0 for ids and ver, false for unsync,
	 * null for groupCaption.
	 */
	public TaskPart(int type)
	{
		this.type = type;
	}
	public TaskPart(int type,int nid)
	{
		this.type = type;
		this.nid = nid;
	}
	public TaskPart(int type,int nid,int aid)
	{
		this.type = type;
		this.nid = nid;
		this.aid = aid;
	}
	public TaskPart(int type,int nid,int aid,boolean unsync)
	{
		this.type = type;
		this.nid = nid;
		this.aid = aid;
		this.unsync = unsync;
	}
	public TaskPart(int type,int nid,boolean unsync)
	{
		this.type = type;
		this.nid = nid;
		this.unsync = unsync;
	}
	public TaskPart(int type,int nid,boolean unsync,int ver)
	{
		this.type = type;
		this.nid = nid;
		this.unsync = unsync;
		this.ver = ver;
	}
	/**
	 * The caption is the whole cache key for a group header (see getKey), so headers with equal
	 * captions share one key.
	 */
	public TaskPart(String groupCaption)
	{
		type = TP_GROUPHEADER;
		this.groupCaption = groupCaption;
	}

	
	
	@Override
	public String toString()
	{
		return "TaskPart [type=" + type + ", nid=" + nid + ", aid=" + aid + ", groupCaption=" + groupCaption
				+ ", metadata=" + metadata + "]";
	}
	/**
	 * Returns null when the type has no render branch or when the note or attachment it points to
	 * is not found.
	 */
	public MetaPart getMetaPart(int formId,int width,TaskCalculator tc)
	{
		return getMetaPart(this, formId, width,tc);
	}

	/**
	 * Note-based types look the note up by nid for the given form and skip rendering when it is
	 * null; attachment types then use aid to pick the attachment within the note or the task.
	 */
	private static MetaPart getMetaPart(TaskPart tp,int formId,int width,TaskCalculator tc)
	{
		MetaPart mp = null;

		if(tp.type == TP_TASKBODY)
		{
			// Only the first item of the rendered list is used as this part's MetaPart.
			mp = (MetaPart) TaskDrawHelperOd.renderBody(width, formId,tc).get(0);
		}
		else if(tp.type == TP_NOTEHEADER)
		{
			INote n = TaskDrawHelperOd.getNoteToRender(tp.nid, formId, tc);
			if(n!=null)
				mp = NoteHelper.renderHeader(n,width,formId,false,tc);
		}
		else if(tp.type == TP_NOTEHEADER_COLLAPSED)
		{
			INote n = TaskDrawHelperOd.getNoteToRender(tp.nid, formId, tc);
			// Same lookup as TP_NOTEHEADER; only the collapsed flag passed to renderHeader
			// differs.
			if(n!=null)
				mp = NoteHelper.renderHeader(n,width,formId,true,tc);
		}
		else if(tp.type == TP_NOTEBODY)
		{
			INote n = TaskDrawHelperOd.getNoteToRender(tp.nid, formId, tc);
			if(n!=null)
			{
				mp = (MetaPart) NoteHelper.renderBody(n, width, tc.isClosed(formId),false,tc.cc()).get(0);
			}
		}
		else if(tp.type == TP_NOTEFORM)
		{
			INote n = TaskDrawHelperOd.getNoteToRender(tp.nid, formId, tc);
			if(n!=null)
			{
				// Differs from TP_NOTEBODY only in the fourth argument (true here), which selects
				// the form rendering of the note.
				mp = (MetaPart) NoteHelper.renderBody(n, width, tc.isClosed(formId),true,tc.cc()).get(0);
			}
		}
		else if(tp.type == TP_GROUPHEADER)
		{
			mp = NotesGroup.renderCaption(tp.groupCaption, width);
		}
		else if (tp.type == TP_SHOWALL)
		{
			mp = TaskDrawHelperOd.renderShowAllComments(width, formId,tp.nid,tc);
		}
		else if(tp.type == TP_NOTEATTACHMENT)
		{
			INote n = TaskDrawHelperOd.getNoteToRender(tp.nid, formId, tc);
			if(n!=null)
			{
				Attachment attach=NoteHelper.getAttachment(n, tp.aid);
				if(attach!=null)
					mp=attach.renderLink(width,formId,NoteHelper.getPaddingLeft(n, tc.cc().getUserID()),tc);
			}
		}
		else if(tp.type == TP_TASKATTACHMENT)
		{
			Attachment attach=TaskHelper.getAttachment(tc.getSavedAttachments(formId), tp.aid);
			if(attach!=null)
				mp=attach.renderLink(width,formId,CanvasDrawHelper.padding,tc);
		}
		else if(tp.type == TP_TASKATTACHMENT_UNSENT)
		{
			// Unsent attachments come from a separate list and are typed Attach, not Attachment.
			Attach attach=TaskHelper.getAttach(tc.getUnsentAttachments(formId), tp.aid);
			if(attach!=null)
				mp=attach.renderLink(width,formId,CanvasDrawHelper.padding,tc);

		}
		else if(tp.type == TP_NOTEATTACHMENT_UNSENT)
		{
			INote n = TaskDrawHelperOd.getNoteToRender(tp.nid, formId, tc);
			if(n!=null)
			{
				Attach attach=NoteHelper.getAttach(n, tp.aid);
				if(attach!=null)
					mp=attach.renderLink(width,formId,NoteHelper.getPaddingLeft(n, tc.cc().getUserID()),tc);
			}
		}
		else if(tp.type == TP_LINKFILES)
		{
			// nid and aid act as flags here: any value above 0 counts as true, so nid=1, aid=0
			// passes (true, false).
			mp = TaskDrawHelperOd.renderFilesAndLinks(width, formId, tp.nid>0, tp.aid>0, tc);
		}
		else if(tp.type == TP_NOTESPACE)
		{
			INote n = TaskDrawHelperOd.getNoteToRender(tp.nid, formId, tc);
			if(n!=null)
			{
				// aid is handed to renderSpace rather than naming an attachment.
				mp = NoteHelper.renderSpace(n,width,tp.aid);
			}
		}
		// Types with no branch (the two preview types, task header, progress, quick answer) reach
		// here with null.
		return mp;
	}
	/**
	 * The caller's ver is appended after the key, separate from the part's own ver field, which is
	 * already inside the key.
	 */
	public String getKey(int formId,int ver,TaskCalculator tc)
	{
		return getKey(this, formId, ver,tc);
	}
	/**
	 * For most types the key joins formId, the form's local change count, open or closed, type,
	 * "u" when unsync, ver, nid and aid; e.g. form 42, 3 local changes, open, type 4, not unsync,
	 * ver 0, nid 7, aid 0 gives "42-3-open-4--0-7-0".
	 */
	private static String getKey(TaskPart tp,int formId,TaskCalculator tc)
	{
		if(tp.type == TP_GROUPHEADER)
		{
			return tp.groupCaption;
		}
		else if (tp.type == TP_SHOWALL)
		{
			// The show-all key depends only on nid, not on form state.
			return "SAC-"+tp.nid;
		}
		else
		{
			String open = tc.isClosed(formId)?"closed":"open";
			String unsync = tp.unsync?"u":"";
			// Space keys ignore formId and nid: aid 12, closed form, unsync gives
			// "space-closed-u12".
			if(tp.type == TP_NOTESPACE)
				return 	"space-"+open+"-"+unsync+tp.aid;
			else
				return formId+"-"+tc.getNumOfLocalChangesToForm(formId)+"-"+open+"-"+tp.type+"-"+unsync+"-"+tp.ver+"-"+tp.nid+"-"+tp.aid;
		}
	}
	private static String getKey(TaskPart tp,int formId,int ver,TaskCalculator tc)
	{
		// With caller ver 5 the example key becomes "42-3-open-4--0-7-0-5".
		return getKey(tp, formId, tc)+"-"+ver;
	}

	/**
	 * ver and unsync are not written, so a part read back has ver 0 and unsync false.
	 */
	@Override
	public void writeJson(JsonGenerator generator,CacheController cc) throws IOException
	{
		generator.writeStartObject();
		generator.writeNumberField("type", type);
		generator.writeNumberField("nid", nid);
		generator.writeNumberField("aid", aid);
		generator.writeNumberField("start", start);
		generator.writeNumberField("end", end);
		generator.writeStringField("groupCaption", groupCaption);
		
		// The metadata (TPMetadata, not BaseData) has no JSON form; it is drawn again with the part.
		generator.writeEndObject();
	}

	/**
	 * Expects the parser positioned on START_OBJECT; on any other token it returns without
	 * consuming anything and the fields keep their values.
	 */
	@Override
	public void readJson(JsonParser parser,AccountKey accountKey,CacheController cc) throws JsonParseException, IOException
	{
		// if we are starting to read data element, read until finished
		if (parser.getCurrentToken() != JsonToken.START_OBJECT)
		{
			return;
		}
		
		while (parser.nextToken() != JsonToken.END_OBJECT)
		{
			String name = parser.getCurrentName();
			// Moves from the field name onto its value so each branch reads or skips the value
			// token.
			parser.nextToken();
			if ("type".equals(name))
			{
				type = parser.getIntValue();
			}
			else if ("nid".equals(name))
			{
				nid = parser.getIntValue();
			}
			else if ("aid".equals(name))
			{
				aid = parser.getIntValue();
			}
			else if ("start".equals(name))
			{
				start = parser.getIntValue();
			}
			else if ("end".equals(name))
			{
				end = parser.getIntValue();
			}
			else if ("groupCaption".equals(name))
			{
				groupCaption = JsonHelper.rnString(parser);
			}
			else if ("rects".equals(name))
			{
				// "rects" is not a field of this class and is skipped; any other unknown name
				// falls to getAndSkip below.
				JsonHelper.skip(parser);
			}
			else
			{
				JsonHelper.getAndSkip(parser);
			}      
		}
	}
}
