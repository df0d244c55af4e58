package net.pellania.androidclient.helpers;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common.CanvasDrawHelper;
import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.BreakResult;
import net.pellania.androidclient.data.ColorRect;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Interval;
import net.pellania.androidclient.data.MetaPart;
import net.pellania.androidclient.data.Note;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.ResIcon;
import net.pellania.androidclient.data.Row;
import net.pellania.androidclient.data.TPMetadata;
import net.pellania.androidclient.newdesign.MarkUpHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.ResourceUtils;

/**
 * Holds only static methods, constants and a small nested holder; no state is kept between calls
 * apart from what CanvasDrawHelper.getInstance() returns.
 */
public class TaskDrawHelperOd {

    /**
     * Tag passed to every _L logging call in this class.
     */
    public static final String TAG = "TaskDrawHelperOd";

    public static final int MAXCNT2COLLAPSEGRP = 20;
    public static final int MAXLEN2COLLAPSEGRP = 10000;

    /**
     * Running total of one numeric table column in renderTable. sum is the numeric accumulator,
     * name is the column title shown in brackets after the total, and tsum is the formatted text
     * of sum, rebuilt each time a value is added.
     */
    static class PSum {
        public double sum;
        public String name;
        public String tsum;

        /**
         * Arguments are given in the order name, numeric sum, formatted sum text, which differs
         * from the field declaration order.
         */
        public PSum(String n, double s, String t) {
            sum = s; name = n; tsum = t;
        }
    }

    /**
     * Рендер элемента списка меты
     *
     * @param max_width ширина значимой части видимой области рендера
     * @param id идентификатор задачи
     * @return объект меты
     */
    public static MetaPart render4TaskList(int max_width, int id, TaskCalculator tc) {

        // All paints and line metrics below are read from this shared instance, so styling changes
        // there affect every row.
        CanvasDrawHelper cd = CanvasDrawHelper.getInstance();

        //получение и пост-обработка строк
        boolean isUnreadByImportantNote = TaskHelper.isUnreadByImportantNote(id, tc);
        // The bold variant marks a task left unread because of an important note. Later branches
        // swap in closed, today or expired paints but keep the same bold/non-bold choice.
        TextPaint tpBody = !isUnreadByImportantNote ? cd.tpTLtext : cd.tpTLtextBold;
        TextPaint tpProjects = cd.tpTLprojects;
        TextPaint tpDate = cd.tpTLdate;
        TextPaint tpName = cd.tpTLname;

        // May be null; then no date is laid out, text_w stays 0 and the project line gets the
        // width the date would have taken.
        Calendar localCalendar = tc.getDueDate(id);

        int taskType = tc.getType(id);
        // Types 1 and 2 count as closed, and closed styling wins over any due-date colouring
        // because the date checks sit in the else branch.
        boolean isClosedByAll = (taskType == 1)
                || (taskType == 2);

        if (isClosedByAll) {
            tpBody = !isUnreadByImportantNote ? cd.tpTLtextClosed : cd.tpTLtextClosedBold;
            tpDate = cd.tpTLdateClosed;
            tpName = cd.tpTLnameClosed;
        } else {
            // The today test runs first; the yesterday-or-earlier test is only reached when it
            // fails, so a future date keeps the default paints.
            Calendar now_c = Calendar.getInstance();

            if (localCalendar != null) {
                boolean today = TimeHelper.dateIsToday(localCalendar, now_c, false);
                if (today) {
                    tpBody = !isUnreadByImportantNote ? cd.tpTLtextToday : cd.tpTLtextTodayBold;
                    tpDate = cd.tpTLdateToday;
                } else if (TimeHelper.dateIsYesterdayOrEarlier(localCalendar, now_c)) {
                    tpBody = !isUnreadByImportantNote ? cd.tpTLtextExpired: cd.tpTLtextExpiredBold;
                    tpDate = cd.tpTLdateExpired;
                }
            }
        }

        // body_line_h_shift equals one body line and is added to every body rect's top. The name
        // row reuses the date line height and shift, as the project row does.
        int body_line_h = cd.textTLtextLineHeight;
        int body_line_h_shift = cd.textTLtextLineHeight;
        int date_line_h = cd.textTLdateLineHeight;
        int project_shift_v = cd.textTLdateShift;
        int name_line_h = cd.textTLdateLineHeight;
        int name_shift_v = cd.textTLdateShift;

        int pad = CanvasDrawHelper.padding;

        // Text starts after a left column one body line wide plus padding, where the unread dot is
        // drawn.
        int shift_left = body_line_h + pad;

        // The number of subject rows comes from an integer resource, so the row height changes
        // with the resource configuration.
        int rows_in_body = P.getApp().getResources().getInteger(R.integer.task_text_lines);
        int height = 2 * pad + rows_in_body * body_line_h + 2 * date_line_h;

        ArrayList<BreakResult> brs = new ArrayList<>();

        MetaPart mp = new MetaPart(max_width, new Rect(0, 0, 0, 0));
        mp.height = height;
        boolean isLocalTask = tc.hasPendingChanges(id);
        // Tasks with pending local changes get the unsynced background colour.
        mp.bgcolor = isLocalTask ? CanvasDrawHelper.colorUnsyncBG : CanvasDrawHelper.colorNoteBG;

        int _pad = pad / 2;

        //date
        int left = 0;
        // The date and project text share this first row.
        int top = date_line_h + _pad;

        int text_w = 0;
        String show_date = null;
        if (localCalendar != null) {
            show_date = TimeHelper.printDateUTC(P.dateFormatter, localCalendar);
            text_w = (int) tpDate.measureText(show_date);
        }

        if (show_date != null && text_w > 0) {
            // The date is right-aligned against the padding. Example: max_width 400, pad 10,
            // text_w 80 puts left at 310.
            left = max_width - pad - text_w;
            Rect r = new Rect(left, top + project_shift_v, left + text_w, top + project_shift_v + date_line_h);
            BreakResult br = new BreakResult(show_date, tpDate);
            // A single break at the text's end plus a single rect marks the run as exactly one
            // line.
            br.breaks.add(show_date.length());
            br.rects.add(r);
            brs.add(br);
        }

        boolean show_need_agreement = TaskHelper.isShowNeedAgreement(id, tc.cc().getUserID(), tc.cc(), tc);

        //asap icon
        int shift_icon = 0;
        if (tc.isAsap(id)) {
            int asap_shift = body_line_h / 3;
            mp.addIcon(new ResIcon(shift_left - asap_shift, 0, body_line_h, R.drawable.si_asap4h));
            shift_icon = asap_shift * 2;
        }

        //need_agree icon
        if (show_need_agreement) {
            int icon_w = body_line_h;
            // Shows the rejected icon when any participant rejected, otherwise the not-yet-reacted
            // icon.
            int icon = (tc.isAnyRejected(id)) ? R.drawable.icn_reaction_rejected_small : R.drawable.ic_not_reacted_yet_small;
            mp.addIcon(new ResIcon(shift_left + shift_icon, 0, icon_w, icon));
            // Advances past this icon plus a gap of a quarter icon width.
            shift_icon += icon_w + icon_w / 4;
        }

        //unread indicator
        if (isUnreadByImportantNote) {
            // The unread dot is two thirds of a body line wide and vertically centred in the full
            // row height. Integer division applies first: a line of 31 gives 10 * 2 = 20.
            int icon_w = body_line_h / 3 * 2;
            int top_t = (height - icon_w) / 2;
            mp.addIcon(new ResIcon(pad, top_t, icon_w, R.drawable.si_unread));
        }

        //projects
        String show_projects = null;
        StringBuilder name_projects = new StringBuilder();
        // Full project names are joined with ", " in the order the task lists them; with no
        // projects nothing is added.
        List<Integer> projects = tc.getProjectIds(id);
        if (projects.size() > 0) {
            name_projects.append(tc.cc().getProjectFullName(projects.get(0)));
            for (int p = 1; p < projects.size(); p++) {
                name_projects.append(", ").append(tc.cc().getProjectFullName(projects.get(p)));
            }

            show_projects = name_projects.toString();
        }

        if (show_projects != null) {
            top = date_line_h + _pad;
            // Available width is the row minus the left column, the icons, the date width and
            // three paddings. Overflowing text is cut and ends with "...". len is raised to at
            // least 4 so substring(0, len - 3) keeps at least one character.
            int len = tpProjects.breakText(show_projects, true, max_width - shift_left - 3 * pad - text_w - shift_icon, null);
            if (len < show_projects.length()) {
                if (len < 4) len = 4;
                show_projects = show_projects.substring(0, len - 3) + "...";
            }
            BreakResult br = new BreakResult(show_projects, tpProjects);
            br.breaks.add(show_projects.length());
            // The rect ends three paddings before the date, matching the width used for breaking
            // above.
            Rect r = new Rect(shift_left + shift_icon, top + project_shift_v, max_width - 3 * pad - text_w, top + project_shift_v + date_line_h);
            br.rects.add(r);
            brs.add(br);
        }

        //name
        top = pad + date_line_h;
        // The assignee row sits below the subject rows and the first row, plus half a padding.
        int name_top = top + rows_in_body * body_line_h + date_line_h + _pad;

        //assignee name, shown when it is not the current user
        int assigneeId = tc.getAssigneeId(id);
        // The assignee is shown only when one is set (non-zero) and it is not the current user.
        if (assigneeId != tc.cc().getUserID() && assigneeId != 0) {
            Person person = tc.cc().getPerson(assigneeId);
            if (person != null) {
                String show_name = person.name4list(tc.cc().getAccountKey(), P.ac());
                // The name is right-aligned to the padding, truncated the same way as the
                // projects, and may use the whole width from the text column.
                int right = max_width - pad;
                int len = tpName.breakText(show_name, true, right - shift_left, null);
                if (len < show_name.length()) {
                    if (len < 4) len = 4;
                    show_name = show_name.substring(0, len - 3) + "...";
                }
                int length = (int) tpName.measureText(show_name);
                BreakResult br1 = new BreakResult(show_name, tpName);
                br1.breaks.add(show_name.length());
                // The left edge is the measured width of the possibly shortened name, taken back
                // from the right edge.
                Rect r1 = new Rect(right - length, name_top + name_shift_v, right, name_top + name_line_h + name_shift_v);
                br1.rects.add(r1);
                brs.add(br1);
            }
        }

        //body
        top = pad + date_line_h + pad / 3;

        //fixed width limit, independent of the date and projects widths
        int max_body_width = max_width - 2 * pad - 2 * body_line_h;
        String subject = tc.getSubjectNotNull(id);
        if (subject != null && subject.length() > 0) {
            BreakResult br_tmp = new BreakResult(subject, tpBody);

            // Returns how many leading characters of the subject fit within max_body_width.
            int len = CanvasDrawHelper.getFitSubstring(subject, tpBody, max_body_width, true, null);
            if (len < subject.length()) {
                // With a single row, the overflowing subject is cut to what fits and ends with
                // "...".
                if (rows_in_body <= 1) {
                    if (len < 4) len = 4;
                    subject = subject.substring(0, len - 3) + "...";
                    BreakResult br = new BreakResult(subject, tpBody);
                    br.breaks.add(subject.length());
                    // (rows_in_body - 1) is 0 here, so vpos is 0 and the line sits at the top of
                    // the body area.
                    int vpos = body_line_h * (rows_in_body - 1) / 2;
                    Rect r = new Rect(shift_left, top + vpos + body_line_h_shift, max_width - pad, top + vpos + body_line_h + body_line_h_shift);
                    br.rects.add(r);
                    brs.add(br);
                } else {
                    // With several rows, the first row takes the first len characters of the full
                    // subject. The loop below places the rest.
                    BreakResult br = new BreakResult(subject, tpBody);
                    br.breaks.add(len);
                    Rect r = new Rect(shift_left, top + body_line_h_shift, max_width - pad, top + body_line_h_shift + body_line_h);
                    br.rects.add(r);
                    brs.add(br);

                    // Each later row drops the characters already placed and fits the remainder.
                    // Only the last row replaces overflow with "...". When the remainder fits
                    // early, later rows work on an empty remainder.
                    for (int i = 2; i <= rows_in_body; i++) {
                        top += body_line_h;
                        subject = subject.substring(len);

                        len = CanvasDrawHelper.getFitSubstring(subject, tpBody, max_body_width, true, null);
                        if ((i == rows_in_body) && len < subject.length()) {
                            if (len < 4) len = 4;
                            subject = subject.substring(0, len - 3) + "...";
                        }
                        BreakResult brline = new BreakResult(subject, tpBody);
                        brline.breaks.add(len);
                        Rect rline = new Rect(shift_left, top + body_line_h_shift, max_width - pad, top + body_line_h_shift + body_line_h);
                        brline.rects.add(rline);
                        brs.add(brline);
                    }
                }
            } else {
                // A subject that fits on one line is centred among the body rows. Example: 3 rows
                // of 20 gives vpos 20, the middle row.
                BreakResult br = new BreakResult(subject, tpBody);
                br.breaks.add(subject.length());
                int vpos = (rows_in_body - 1) * body_line_h / 2;
                Rect r = new Rect(shift_left, top + vpos + body_line_h_shift, max_width - pad, top + vpos + body_line_h + body_line_h_shift);
                br.rects.add(r);
                brs.add(br);
            }
        }

        // Runs are stored in the order date, projects, assignee, subject lines.
        mp.brs = brs;
        return mp;
    }

    /**
     * Lays out the task header. A first pass estimates the height from the line counts of each
     * section. A second pass places the subject, from, to, due date, approvals, projects, category
     * and spent-time rows with a running top. The final height is then taken from the last placed
     * run.
     */
    public static MetaPart renderHeader(int max_width, int id, TaskCalculator tc) {
        _L.D(TAG, "TF", "renderHeader, start");
        CanvasDrawHelper cd = CanvasDrawHelper.getInstance();

        // Closed tasks draw values and the expired mark with the closed paint.
        boolean isClosedByAll = tc.isClosed(id);

        TextPaint tpHeadSubject = cd.tpTaskHeadSubject;
        TextPaint tpHeadTitle = cd.tpTaskHeadTitle;
        TextPaint tpHeadValue = !isClosedByAll ? cd.tpTaskHeadValue : cd.tpTaskHeadClosed;
        TextPaint tpHeadExpired = !isClosedByAll ? cd.tpTaskHeadExpired : cd.tpTaskHeadClosed;
        int line_h = cd.textTaskHeadLineHeight;
        int pad = CanvasDrawHelper.padding;
        int pad_sm = CanvasDrawHelper.spacing;
        int height = 2 * pad + 2 * line_h;

        String headFrom = ResourceUtils.string(R.string.from);
        String headTo = ResourceUtils.string(R.string.to_two_point);
        // Label widths are measured so labels can be right-aligned against one column edge.
        float headFromWidth = tpHeadTitle.measureText(headFrom);
        float headToWidth = tpHeadTitle.measureText(headTo);

        //projects
        List<Integer> projects = tc.getProjectIds(id);
        ArrayList<String> lines_p = null;
        ArrayList<String> lines_pNoParent = null;
        if (projects.size() > 0) {
            lines_p = new ArrayList<>();
            lines_pNoParent = new ArrayList<>();
            // Fills lines_p with root names and "parent: child" lines, and lines_pNoParent with
            // direct children of a root. Both count toward the height.
            getProjects4HeaderHeight(projects, lines_p, lines_pNoParent, tc.cc());
            height += (lines_p.size() + lines_pNoParent.size()) * line_h;
            // When both lists are present a separator gap of 5 dp plus 1 pixel is added, the same
            // sep_size used when drawing.
            if (lines_p.size() > 0 && lines_pNoParent.size() > 0)
                height += (int) (5 * P.dm().density + 1);
        }

        Calendar due = tc.getDueDate(id);
        String dueStr = null;
        if (due != null) {
            // Blog tasks label the date as "active until" rather than as a due date.
            dueStr = (!tc.isBlog(id)) ? ResourceUtils.string(R.string.due_date_two_point) : ResourceUtils.string(R.string.active_until_tp);
            height += line_h;
        }

        //category
        int cat = tc.getCategory(id);
        Calendar scheduled = tc.getScheduleDate(id);

        // Categories 2, 3 and 4 always take a row, and 5 only with a schedule date. This matches
        // the cases that set cat_label below.
        if ((cat == 2) ||
                (cat == 4) ||
                (cat == 3) ||
                ((cat == 5) && (scheduled != null)))
            height += line_h;

        double total = tc.getSpentTime(id);
        float headSpentWidth = 0f;
        float headTitleWidth = headFromWidth;
        // The spent-time row appears only for a non-zero total. The label column then widens to
        // the wider of the "from" and "hours spent" labels.
        if (total != 0) {
            String headSpent = ResourceUtils.string(R.string.hours_spent);
            headSpentWidth = tpHeadTitle.measureText(headSpent);
            if (headSpentWidth > headFromWidth)
                headTitleWidth = headSpentWidth;
            height += line_h;
        }

        int tall_approvals = 0;
        ArrayList<ArrayList<PersonAgreement>> lines_approvals = tc.getApprovalsListBySteps(id);
        // Approvals take space when there are several steps, or one step with at least one person.
        // renderApprovals4Header is called on the same condition below.
        if (lines_approvals != null && (lines_approvals.size() > 1 || (lines_approvals.size() > 0 && lines_approvals.get(0) != null && lines_approvals.get(0).size() > 0))) {
            tall_approvals = getApprovals4HeaderHeight(lines_approvals, line_h, pad_sm);
            height += tall_approvals;
        }

        String subject = null;
        boolean is_rendered_subject_field = false;
        // The subject is repeated in the header only when some comment carries a non-empty
        // subject.
        if (subjectWasChanged(tc, id)) {
            is_rendered_subject_field = true;
            subject = tc.getSubjectNotNull(id);
            // Broken at origin 0,0 only to learn its height from endY.
            BreakResult brs = CanvasDrawHelper.breakString(subject, tpHeadSubject, 0, 0, max_width, 0, 0, pad, pad, cd.textTaskSubjectLineHeight);

            height += brs.endY + pad + line_h;
        }

        //titles are right-aligned to right_title, values start at left_value
        int right_title = pad + Math.round(headTitleWidth);
        int left_value = right_title + pad_sm;

        // Fallbacks for a non-positive width or estimated height.
        if (max_width <= 0)
            max_width = P.dm().widthPixels;
        if (height <= 0)
            height = 2 * line_h;

        MetaPart mp = new MetaPart(max_width, new Rect(0, pad, 0, pad));
        mp.bgcolor = CanvasDrawHelper.colorTaskHeadBG;

        ArrayList<BreakResult> brs = new ArrayList<>();
        BreakResult br = null;

        // The first row starts below the padding and spacing plus half a line.
        int top = pad_sm + pad + line_h / 2;
        //рисуем subject, если он был изменен
        if (is_rendered_subject_field) {
            _L.D(TAG, "TF", "renderHeader, render subject: %d x %d", pad, top);
            br = CanvasDrawHelper.breakString(tc.getSubjectNotNull(id), tpHeadSubject, pad, top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
            brs.add(br);
            // The separator is drawn one line above the new top, under the subject block.
            top += br.endY + pad;

            //separator line
            mp.addArt(new ColorRect(1, cd.pTHLine, pad, top - line_h, max_width - pad, top - line_h));
        }

        //from
        String userName = Person.getName(tc.getCreatorId(id), tc.cc().getAccountKey(), tc.cc(), P.ac());
        if (userName != null && !userName.isEmpty()) {
            _L.D(TAG, "TF", "renderHeader, render from: %d x %d", (int) (right_title - headFromWidth), top);

            br = CanvasDrawHelper.breakString(headFrom, tpHeadTitle, (int) (right_title - headFromWidth), top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
            brs.add(br);

            _L.D(TAG, "TF", "renderHeader, render from value: %d x %d", left_value, top);

            // Four spaces keep room after the name for the ASAP icon placed below.
            String asap = (tc.isAsap(id)) ? "    " + ResourceUtils.string(R.string.asap) : "";

            br = CanvasDrawHelper.breakString((userName + asap), tpHeadValue, left_value, top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
            brs.add(br);
            if (tc.isAsap(id)) {
                // The icon's left edge is the end of the user name, so it covers the padding
                // spaces before the ASAP label.
                int leftAsap = (int) (left_value + tpHeadValue.measureText(userName));
                mp.addIcon(new ResIcon(leftAsap, top - line_h / 2 - pad, line_h, R.drawable.si_asap4h));
            }

            // The next row starts at this run's reported height value.
            top = br.height;
        }

        //to
        if (!tc.isBlog(id)) {
            String userToName = Person.getName(tc.getAssigneeId(id), tc.cc().getAccountKey(), tc.cc(), P.ac());
            if (userToName != null && !userToName.isEmpty()) {
                br = CanvasDrawHelper.breakString(headTo, tpHeadTitle, (int) (right_title - headToWidth), top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
                brs.add(br);
                br = CanvasDrawHelper.breakString(userToName, tpHeadValue, left_value, top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
                brs.add(br);
                top = br.height;
            }
        }

        //due date
        if (due != null) {

            _L.D(TAG, "TF", "renderHeader, render dueDate: %d x %d", left_value, top);
            String dateStr = TimeHelper.printDateUTC(P.dateFormatter, due);
            br = CanvasDrawHelper.breakString(dateStr, tpHeadValue, left_value, top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
            brs.add(br);

            //expired mark
            if (TimeHelper.dateIsYesterdayOrEarlier(TimeHelper.toCurrentUserTimezone(due), null)) {
                _L.D(TAG, "TF", "renderHeader, render dueDate expired: %d x %d", left_value + (int) tpHeadValue.measureText(dateStr) + pad_sm, top);
                br = CanvasDrawHelper.breakString(ResourceUtils.string(R.string.expired), tpHeadExpired, left_value + (int) tpHeadValue.measureText(dateStr) + pad_sm, top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
                brs.add(br);
            }

            // br is the expired mark when one was added; it is on the same row, so either gives
            // the next top.
            top = br.height;
        }

        //approvals
        if (lines_approvals != null) {
            // Both branches make the same call; together they match the condition used for the
            // height estimate.
            if (lines_approvals.size() > 1) {
                renderApprovals4Header(mp, brs, max_width, pad, tpHeadTitle, tpHeadValue, left_value, top, pad_sm, line_h, id, tc);
                // top advances by the estimated approvals height, not by what
                // renderApprovals4Header actually placed.
                top += tall_approvals;
            } else if (lines_approvals.size() > 0 && lines_approvals.get(0) != null && lines_approvals.get(0).size() > 0) {
                renderApprovals4Header(mp, brs, max_width, pad, tpHeadTitle, tpHeadValue, left_value, top, pad_sm, line_h, id, tc);
                top += tall_approvals;
            }
        }

        //projects
        if (projects.size() > 0) {
            // Tracks the widest project line so the separator spans exactly that width.
            float max_project_w = 0f;

            if (lines_p.size() > 0) {
                for (String line : lines_p) {
                    br = CanvasDrawHelper.breakString(line, tpHeadValue, left_value, top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
                    brs.add(br);
                    float line_w = tpHeadValue.measureText(line);
                    if (line_w > max_project_w)
                        max_project_w = line_w;

                    top = br.height;

                    if (br.breaks != null && br.breaks.size() > 1)
                        height += (br.breaks.size() - 1) * line_h;
                }
            }

            int sep_size = (int) (5 * P.dm().density + 1);
            // The separator's y lies midway in the gap between the two project lists.
            int separated_t = top + sep_size / 2 - line_h / 2 - pad;

            if (lines_p.size() > 0 && lines_pNoParent.size() > 0) {
                top += sep_size;
            }

            if (lines_pNoParent.size() > 0) {
                for (String line : lines_pNoParent) {
                    br = CanvasDrawHelper.breakString(line, tpHeadValue, left_value, top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
                    brs.add(br);

                    float line_w = tpHeadValue.measureText(line);
                    if (line_w > max_project_w)
                        max_project_w = line_w;

                    top = br.height;

                    if (br.breaks != null && br.breaks.size() > 1)
                        height += (br.breaks.size() - 1) * line_h;
                }
            }

            if (lines_p.size() > 0 && lines_pNoParent.size() > 0) {
                mp.addArt(new ColorRect(1, cd.pTHLine, left_value, separated_t, (int) (left_value + max_project_w), separated_t));
            }
        }

        String cat_label = null;
        // Category 4 is "next", 3 "someday", 2 "today", and 5 a scheduled date when one exists;
        // other values get no row.
        switch (cat) {
            case 4:
                cat_label = ResourceUtils.string(R.string.next);
                break;
            case 3:
                cat_label = ResourceUtils.string(R.string.someday);
                break;
            case 2:
                cat_label = ResourceUtils.string(R.string.today);
                break;

            case 5:
                if (scheduled != null) {
                    cat_label = ResourceUtils.string(R.string.th_scheduled_to) + " " + TimeHelper.printDateUTC(P.dateFormatter, scheduled);
                }
                break;
        }

        if (cat_label != null) {
            br = CanvasDrawHelper.breakString(cat_label, tpHeadValue, left_value, top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
            brs.add(br);

            top = br.height;
        }

        //spent time
        if (total != 0) {
            String total_text;
            // Whole hours print as an integer, others with one decimal: 3.0 gives "3", 2.5 gives
            // "2.5". String.format uses the default locale, so the decimal separator may be a
            // comma.
            int integer = (int) total;
            if (total - Math.floor(total) != 0)
                total_text = String.format("%.1f", total);
            else
                total_text = String.format("%d", integer);

            String headSpent = ResourceUtils.string(R.string.hours_spent);
            br = CanvasDrawHelper.breakString(headSpent, tpHeadTitle, (int) (right_title - headSpentWidth), top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
            brs.add(br);

            br = CanvasDrawHelper.breakString(total_text + ResourceUtils.string(R.string.h), tpHeadValue, left_value, top, max_width, pad, pad_sm + line_h, pad, pad, line_h);
            brs.add(br);
        }

        // The image is one and a half lines tall and three times that wide, anchored at the top
        // right inside the padding.
        if (TaskHelper.isAncora(tc.getProjectIds(id))) {
            int ancora_w = (int)(1.5 * line_h);
            int _w = 3 * ancora_w;
            mp.addIcon(new ResIcon(max_width - pad - _w, pad, _w, ancora_w, R.drawable.ancora));
        }

        _L.D(TAG, "TF", "renderHeader, br.height: %d, totalHeight: %d", br != null ? br.height : 0, height);

        // When any run was placed, the height becomes the top of the last run's first rect plus
        // half a line, replacing the estimate and the wrap adjustments above.
        if (brs.size() > 0) {
            BreakResult _br = brs.get(brs.size() - 1);
            if (_br != null && _br.rects != null && _br.rects.get(0) != null)
                height = _br.rects.get(0).top + line_h / 2;
        }

        mp.height = height;

        _L.D(TAG, "TF", "renderHeader, created MetaPart %d x %d", mp.width, mp.height);

        mp.brs = brs;

        // Logs the position and text of every run.
        int i = 0;
        for (BreakResult _br : brs) {
            if (_br != null && _br.rects != null && _br.rects.get(0) != null)
                _L.D(TAG, "TF", "renderHeader, brs[%d](%dx%d): %s", i++, _br.rects.get(0).left, _br.rects.get(0).top, _br.text);
        }

        return mp;
    }

    /**
     * Returns true as soon as any comment has a non-null, non-empty subject; no comments gives
     * false.
     */
    private static boolean subjectWasChanged(TaskCalculator tc, int id) {
        List<? extends INote> ns = tc.getComments(id);
        for (INote n : ns) {
            String subj = n.getNoteSubject();
            if (subj != null && !subj.equals(""))
                return true;
        }

        return false;
    }

    /**
     * Returns one MetaPart for a task with an attached form, laid out field by field. Otherwise it
     * returns the parts produced by breaking the plain-text body. Values use closed paints when
     * the task is closed.
     */
    public static ArrayList<MetaPart> renderBody(int max_width, int id, TaskCalculator tc) {
        boolean isClosedByAll = tc.isClosed(id);

        CanvasDrawHelper cd = CanvasDrawHelper.getInstance();
        TextPaint tpStillBody = !isClosedByAll ? cd.tpTaskBody : cd.tpTaskBodyClosed;
        TextPaint tpStillTitle = cd.tpTaskHeadTitle;
        TextPaint tpStillTitleFf = cd.tpFormTitleTitle;
        TextPaint tpStillValue = !isClosedByAll ? cd.tpTaskHeadValue : cd.tpTaskHeadTitle;
        TextPaint tpStillNote = !isClosedByAll ? cd.tpNoteLink : cd.tpNoteClosed;
        TextPaint tpNotePerson = cd.tpTaskFormtableRowTitle;

        // The background depends on SyncHelper.taskIsLocal here, while the list row uses
        // hasPendingChanges.
        int bgcolor = (!SyncHelper.taskIsLocal(id) ? CanvasDrawHelper.colorNoteBG : CanvasDrawHelper.colorUnsyncBG);
        int line_h = cd.textNoteLineHeight;
        int pad = CanvasDrawHelper.padding;
        int pad_sm = CanvasDrawHelper.spacing;


        Form f = TaskHelper.getTaskAttachedForm(id, tc.cc(), tc);

        if (f != null) {
            //render Form mode
            ArrayList<BreakResult> brs = new ArrayList<>();
            ArrayList<TPMetadata> mds = new ArrayList<>();
            // The starting height is a placeholder; it is replaced once all fields are placed.
            MetaPart mp = new MetaPart(max_width, pad + line_h, new Rect(0, line_h, 0, 0), brs, mds, bgcolor);

            // Fields are laid out in the order FormFieldCalculator sorts them.
            List<FormField> l = new ArrayList<>((new FormFieldCalculator(f, id != 0)).getSortedTemplates());
            ArrayList<FormField> fields = new ArrayList<>(l);
            // Field data is keyed by the field id as a string; table cells use "fieldId:rowId"
            // keys, as read in renderTable.
            HashMap<String, FieldData> fds = tc.getForm(id).getFieldsMap();

            int top = pad;
            int k = 0;
            ArrayList<FormField> table = null;
            // typeId 8 is a heading. A heading marked isATable starts collecting the following
            // fields that have a parentId. A later heading or a field without a parentId first
            // flushes the collected table through renderTable.
            for (FormField ff : fields) {
                FieldData fd = fds.get(String.valueOf(ff.id));
                k++;
                if (ff.typeId == 8) {
                    // Each heading after the first field gets a blank line above it.
                    if (k > 1)
                        top += line_h;
                    if (table != null) {
                        Point pos = renderTable(table, fds, mp, tpStillValue, tpStillNote, tpNotePerson, tpStillTitle, pad, top, line_h, pad, pad, max_width, id, tc);
                        top = pos.y + line_h;
                        table = null;
                    }
                    BreakResult brs_ff = CanvasDrawHelper.breakString(ff.name, tpStillTitleFf, pad, top, max_width, 0, 0, pad, pad, line_h);
                    mp.brs.add(brs_ff);
                    top = brs_ff.endY + line_h;

                    if (ff.isATable)
                        table = new ArrayList<>();
                } else {
                    if (table != null && ff.parentId != null) {
                        table.add(ff);
                    } else {
                        if (table != null) {
                            Point pos = renderTable(table, fds, mp, tpStillValue, tpStillNote, tpNotePerson, tpStillTitle, pad, top, line_h, pad, pad, max_width, id, tc);
                            top = pos.y + line_h;
                            table = null;
                        }

                        // An ordinary field draws "name: " and its value continues from where the
                        // title ended.
                        BreakResult brs_title = CanvasDrawHelper.breakString(ff.name + ": ", tpStillTitle, pad, top, max_width, 0, 0, pad, pad, line_h);
                        mp.brs.add(brs_title);
                        Point pos = new Point(brs_title.endX, brs_title.endY);

                        if (fd != null) {
                            pos = renderFieldData(ff, fd, mp, tpStillValue, tpStillNote, pos.x, pos.y, line_h, pad, pad, max_width, id, tc);
                        } else {
                            // Without data only the title is drawn, then the layout moves down one
                            // line.
                            pos = new Point(pos.x, pos.y + line_h);
                        }
                        top = pos.y;
                    }
                }
            }
            // A table still open at the end of the fields is rendered here.
            if (table != null) {
                Point pos = renderTable(table, fds, mp, tpStillValue, tpStillNote, tpNotePerson, tpStillTitle, pad, top, line_h, pad, pad, max_width, id, tc);
                top = pos.y;
            }
            mp.height = top + line_h;
            ArrayList<MetaPart> ns = new ArrayList<>();
            ns.add(mp);
            return ns;
        } else {
            // Markup is reduced to plain text before breaking, so formatting marks are not drawn.
            return CanvasDrawHelper.breakText(MarkUpHelper.markUpTextToPlainText(tc.getBody(id)), tpStillBody, tpStillNote, max_width, pad, pad_sm, pad, pad_sm, line_h, true, bgcolor);
        }
    }

    /**
     * Renders the collected table columns for every row stored on the parent field's data. Each
     * row gets a numbered heading, then "name: value" per column. Columns of typeId 3 are summed
     * and shown as totals after the rows. Returns the position after the last placed line.
     */
    private static Point renderTable(ArrayList<FormField> table, HashMap<String, FieldData> fds, MetaPart mp, TextPaint tpStillValue, TextPaint tpStillNote, TextPaint tpNotePerson, TextPaint tpStillTitle, int left, int top, int line_h, int pad, int left_margin, int max_width, int id, TaskCalculator tc) {
        Point pos = new Point(left, top);
        if (table != null && table.size() > 0) {
            HashMap<Integer, PSum> sums = new HashMap<>();

            // All collected fields are assumed to share the first field's parent. Missing parent
            // data or rows return the starting position unchanged.
            String pid = String.valueOf(table.get(0).parentId);
            FieldData ffd = fds.get(pid);
            if (ffd == null)
                return pos;
            ArrayList<Row> rows = ffd.rows;
            if (rows == null)
                return pos;

            int k = 1;
            for (Row r : rows) {
                // Rows with a positive id get a blank line before them.
                if (r.id > 0)
                    top += line_h;
                // Rows are numbered from 1 in stored order, whatever their ids.
                String tab_row = k++ + " " + ResourceUtils.string(R.string.task_form_table_row);
                BreakResult brs_tab_row = CanvasDrawHelper.breakString(tab_row, tpNotePerson, left_margin, top, max_width, 0, 0, left_margin, pad, line_h);
                mp.brs.add(brs_tab_row);
                top = brs_tab_row.endY + line_h;
                pos = new Point(left_margin, top);

                int row_id = r.id;
                for (FormField ff : table) {
                    BreakResult brs_tab_field = CanvasDrawHelper.breakString(ff.name + ": ", tpStillTitle, left_margin, top, max_width, 0, 0, left_margin, pad, line_h);
                    mp.brs.add(brs_tab_field);
                    pos = new Point(brs_tab_field.endX, brs_tab_field.endY);

                    // The cell for this column and row is looked up by "fieldId:rowId".
                    FieldData fd_t = fds.get(ff.id + ":" + row_id);
                    if (fd_t != null) {
                        //numeric columns are summed up
                        if (ff.typeId == 3) {
                            // A missing numeric value counts as 0.
                            double cellValue = fd_t.value != null ? fd_t.value : 0D;
                            PSum p = sums.get(ff.id);
                            if (p == null) {
                                // The first value of a column seeds the total and its text is
                                // formatted from the cell itself.
                                p = new PSum(ff.name, cellValue, ff.getFormattedValue(fd_t, tc.cc().getAccountKey(), tc.cc(), P.ac()));
                                sums.put(ff.id, p);
                            } else {
                                p.sum += cellValue;
                                // Later values go into a copy of the cell data whose value is
                                // replaced by the running sum. The total is then formatted like
                                // the cells. Example: 2.5 then 4 gives sum 6.5, formatted by the
                                // field.
                                FieldData _fd = new FieldData(fd_t);
                                _fd.value = p.sum;
                                p.tsum = ff.getFormattedValue(_fd, tc.cc().getAccountKey(), tc.cc(), P.ac());
                            }

                        }
                        pos = renderFieldData(ff, fd_t, mp, tpStillValue, tpStillNote, pos.x, pos.y, line_h, pad, left_margin, max_width, id, tc);
                        // After a value the x position returns to the left margin for the next
                        // column.
                        pos = new Point(left_margin, pos.y);
                    } else {
                        pos = new Point(pos.x, pos.y + line_h);
                    }
                    top = pos.y;
                }
            }

            if (sums.size() > 0) {
                top += line_h;
                pos = new Point(left_margin, top);
                // Totals are listed in the iteration order of the HashMap keys, each as "total:
                // text (column name)".
                List<Integer> _keys = new ArrayList<>(sums.keySet());
                for (Integer key : _keys) {
                    PSum p = sums.get(key);
                    String _sum = ResourceUtils.string(R.string.form_table_total) + ": " + p.tsum + " (" + p.name + ")";
                    BreakResult brs_sum = CanvasDrawHelper.breakString(_sum, tpStillTitle, left_margin, top, max_width, 0, 0, left_margin, pad, line_h);
                    mp.brs.add(brs_sum);
                    top = brs_sum.endY + line_h;
                    pos = new Point(left_margin, top);

                }
            }

        }
        return pos;
    }

    /**
     * Lays out the attachments of a file field, one link block per attachment, below the current
     * line. Each block comes from Attachment.renderLink and is merged into mp. No attachments
     * returns one line below the given top.
     */
    private static Point renderFieldFiles(FormField ff, FieldData fd, MetaPart mp, int left, int top, int line_h, int pad, int max_width, int id, TaskCalculator tc) {
        Point pos = new Point(left, top + line_h);
        _L.d(TAG, "renderFieldFiles, %dx%d, fd.attachments: %s", left, top, fd.attachments);
        if (fd.attachments == null || fd.attachments.size() == 0) {
            return pos;
        }

        // When less than half the width remains, the files move to a new line indented by pad plus
        // one line. Example: max_width 400 and left 250 leave 150, which is below 200.
        if (max_width - left < max_width/2) {
            left = pad + line_h;
            top += line_h;
        }
        // Lists are created before the addAll calls below.
        if (mp.art == null)
            mp.art = new ArrayList<>();
        if (mp.icons == null)
            mp.icons = new ArrayList<>();
        for (Attachment a : fd.attachments) {
            _L.d(TAG, "renderFieldFiles, a.dateTaken: %s, ff.validDaysCount: %s, P.daysPassed(a.dateTaken): %s, a: %s", a.dateTaken, ff.validDaysCount, TimeHelper.dateDiffDays(a.dateTaken, null), a);
            // An attachment is marked expired when it has a taken date, the field sets a validity
            // in days, and more days than that have passed.
            a._expired = a.dateTaken != null && ff.validDaysCount != null && TimeHelper.dateDiffDays(a.dateTaken, null) > ff.validDaysCount;
            MetaPart mpf = a.renderLink(max_width - left, id, pad, tc);
            // The block is rendered at the origin with the remaining width, then shifted to its
            // place.
            mpf.shift(left, top, line_h * 2 / 3);
            mp.brs.addAll(mpf.brs);
            mp.metadata.addAll(mpf.metadata);
            mp.art.addAll(mpf.art);
            mp.icons.addAll(mpf.icons);
            // Blocks stack vertically by their own heights.
            top += mpf.height;
        }
        return new Point(left, top + line_h);
    }

    /**
     * Draws one field value starting at left/top and returns the point one line below where it
     * ended. Type 22 is delegated to renderFieldFiles. Other values are formatted and split around
     * links found by Utils.getAllLinks. Plain segments use the value paint; each link uses the
     * link paint and gets a TPMetadata tap region over its rects.
     */
    private static Point renderFieldData(FormField ff, FieldData fd, MetaPart mp, TextPaint tpStillValue, TextPaint tpStillNote, int left, int top, int line_h, int pad, int left_margin, int max_width, int id, TaskCalculator tc) {
        Point pos = new Point(left, top);
        if (ff.typeId == 22) {
            return renderFieldFiles(ff, fd, mp, left, top, line_h, left_margin, max_width, id, tc);
        }
            String v = ff.getFormattedValue(fd, tc.cc().getAccountKey(), tc.cc(), P.ac());
            ArrayList<Interval> allIntervals = Utils.getAllLinks(v);

            if (allIntervals != null && allIntervals.size() != 0) {
                int k = 0;
                for (Interval i : allIntervals) {

                    // Text before this link starts where the previous segment ended, at index k.
                    if (i.begin > k) {
                        BreakResult brs_ff = CanvasDrawHelper.breakString(v.substring(k, i.begin), tpStillValue, pos.x, pos.y, max_width, 0, 0, left_margin, pad, line_h);
                        mp.brs.add(brs_ff);
                        pos = new Point(brs_ff.endX, brs_ff.endY);
                    }
                    // A link shows its replacement text rs when present, otherwise the matched
                    // span.
                    BreakResult brs_link = CanvasDrawHelper.breakString(i.rs == null ? v.substring(i.begin, i.end) : i.rs, tpStillNote, pos.x, pos.y, max_width, 0, 0, left_margin, pad, line_h);
                    mp.brs.add(brs_link);

                    // Link type 0 is recorded as type 2; other types are kept as they are.
                    TPMetadata md = new TPMetadata(i.type == 0 ? 2 : i.type, i.rs == null ? v.substring(i.begin, i.end) : i.rs, brs_link.rects);
                    mp.metadata.add(md);
                    k = i.end;
                    pos = new Point(brs_link.endX, brs_link.endY);
                }
                // Text after the last link is drawn too.
                if (k < v.length()) {
                    BreakResult brs_ff = CanvasDrawHelper.breakString(v.substring(k), tpStillValue, pos.x, pos.y, max_width, 0, 0, left_margin, pad, line_h);
                    mp.brs.add(brs_ff);
                    pos = new Point(brs_ff.endX, brs_ff.endY);
                }

            } else {
                BreakResult brs_ff = CanvasDrawHelper.breakString(v, tpStillValue, pos.x, pos.y, max_width, 0, 0, left_margin, pad, line_h);
                mp.brs.add(brs_ff);
                pos = new Point(brs_ff.endX, brs_ff.endY);
            }

        return new Point(pos.x, pos.y + line_h);
    }

    /**
     * Builds a boxed bar showing the comment count. One tap region of type 6 carries the task id
     * and covers the box.
     */
    public static MetaPart renderShowAllComments(int max_width, int id, int count, TaskCalculator tc) {

        boolean isClosedByAll = tc.isClosed(id);

        CanvasDrawHelper cd = CanvasDrawHelper.getInstance();
        TextPaint tpWrapper = isClosedByAll ? cd.tpNoteClosed : cd.pSacFG;
        Paint bgWrapper = isClosedByAll ? cd.pAttachBG2 : cd.pSacBG;
        Paint pWrapper = cd.pAttachBorder;
        int pad = CanvasDrawHelper.padding;
        int pad_sm = CanvasDrawHelper.spacing;

        int line_h_tmp = cd.textNoteLineHeight;
        int h = pad + line_h_tmp + pad_sm + line_h_tmp + pad_sm + pad;
        Rect pos_tmp = new Rect(pad, pad, max_width - pad, pad + 2 * line_h_tmp + pad_sm * 2);
        MetaPart result = new MetaPart(max_width, new Rect(0, pad, 0, pad));
        result.height = h;
        result.bgcolor = CanvasDrawHelper.colorNoteBG;

        result.art = new ArrayList<>();
        // A background fill (kind 3) and a border (kind 2) share the same box.
        result.art.add(new ColorRect(3, bgWrapper, pos_tmp));
        result.art.add(new ColorRect(2, pWrapper, pos_tmp));
        result.metadata = new ArrayList<>();
        String msg = ResourceUtils.string (R.string.show_all_comments) + " (" + count + ")";
        int tw = (int)tpWrapper.measureText(msg);
        // Centres the label. Example: width 400 and text 120 give 140. A label wider than the row
        // gives a negative offset, which falls back to two paddings.
        int ml = (max_width - tw) / 2;
        if (ml < 0 || ml > max_width)
            ml = pad * 2;
        result.metadata.add(new TPMetadata(6, id, pos_tmp));
        // The label's top sits inside the box below the padding, spacing and one and a third
        // lines.
        int my = pad + pad_sm + line_h_tmp + line_h_tmp / 3;
        result.addText(msg, tpWrapper, ml, my, ml + tw, my + line_h_tmp);

        return result;
    }

    /**
     * Builds a right-aligned button whose label comes from the given string resource. It has a
     * type 6 tap region carrying id.
     */
    public static MetaPart renderCloseButton(int max_width, int h, int id, int delTxtRes) {

        CanvasDrawHelper cd = CanvasDrawHelper.getInstance();
        int line_h = cd.textNoteLineHeight;
        int pad = CanvasDrawHelper.padding;
        int height = 2 * pad + 2 * line_h;

        // The height is at least two paddings plus two lines, and the width at least ten paddings.
        if (h < height) h = height;
        if (max_width < 10 * pad)
            max_width = 10 * pad;

        MetaPart result = new MetaPart(max_width, new Rect(0, 0, 0, 0));
        result.height = h;

        String title = ResourceUtils.string(delTxtRes);
        int text_w = (int)cd.tpDelButton.measureText(title);
        // Four paddings on each side of the label. Example: pad 10 and label 60 give a button 140
        // wide.
        int button_w = pad * 4 + text_w + pad * 4;

        Rect pos = new Rect(max_width - button_w, 0,
                max_width, h);
        int text_left_ = pos.left + (pos.width() - text_w) / 2;
        // The label is centred horizontally and its top placed at 65% of the height.
        int text_top_ = (int) (0.65 * h);
        result.addText(title, cd.tpDelButton, text_left_, text_top_, max_width - text_left_, cd.textActionBarButtonHeight);

        Paint p = cd.pDelBG;
        result.art = new ArrayList<>();
        result.art.add(new ColorRect(3, p, pos, 2 * pad));
        result.metadata = new ArrayList<>();
        result.metadata.add(new TPMetadata(6, id, pos));

        return result;
    }

    /**
     * Builds a bar with a "files" area (tap type 9) and/or a "linked tasks" area (tap type 10),
     * each with a centred title. When both are wanted the row is split into two halves; otherwise
     * one title covers the full width.
     */
    public static MetaPart renderFilesAndLinks(int max_width, int id, boolean haveAtteach, boolean haveLinks, TaskCalculator tc) {
        boolean isClosedByAll = tc.isClosed(id);

        CanvasDrawHelper cd = CanvasDrawHelper.getInstance();
        TextPaint tpFnL = !isClosedByAll ? cd.tpNotePerson : cd.tpNoteClosed;
        int line_h = cd.textTaskHeadLineHeight;
        int pad = CanvasDrawHelper.padding;
        int height = 2 * pad + 2 * line_h;

        MetaPart r = new MetaPart(max_width, new Rect(0, pad, 0, pad));
        r.height = height;
        r.bgcolor = isClosedByAll ? CanvasDrawHelper.colorAttachBG2 : CanvasDrawHelper.colorTaskFilesAndLinksBG;
        r.metadata = new ArrayList<>();

        if (haveAtteach && haveLinks) {
            //files and linked tasks side by side
            int full_width = max_width;
            // The right half starts at the halved width, and its tap rect runs to the full width.
            max_width /= 2;
            int tw, left;
            int top;
            {
                String title = ResourceUtils.string(R.string.ft_files);
                tw = (int) tpFnL.measureText(title);
                if (max_width - 2 * pad < tw) {
                    int len = tpFnL.breakText(title, true, max_width - 2 * pad, null);
                    // A title wider than its area is cut to what fits and ends with an ellipsis
                    // character. len is raised to at least 2 so one character remains.
                    if (len < 2) len = 2;
                    title = title.substring(0, len - 1) + "\u2026";
                    tw = max_width - 2 * pad;
                }
                // Centres the title within the left half.
                left = pad + (max_width - 2 * pad - tw) / 2;
                top = pad + line_h + line_h / 3;
                r.addText(title, tpFnL, left, top, tw, line_h);

                TPMetadata md = new TPMetadata(9, 0, new Rect(0, 0, max_width, height));
                r.metadata.add(md);
            }
            {
                String title = ResourceUtils.string(R.string.ft_linked_tasks);
                tw = (int) tpFnL.measureText(title);
                if (max_width - 2 * pad < tw) {
                    int len = tpFnL.breakText(title, true, max_width - 2 * pad, null);
                    if (len < 2) len = 2;
                    title = title.substring(0, len - 1) + "\u2026";
                    tw = max_width - 2 * pad;
                }

                // Same centring, offset by one half width.
                left = max_width + pad + (max_width - 2 * pad - tw) / 2;
                r.addText(title, tpFnL, left, top, tw, line_h);

                TPMetadata md = new TPMetadata(10, 0, new Rect(max_width, 0, full_width, height));
                r.metadata.add(md);
            }
            return r;
        } else {
            // With only one flag set, or neither, the single title is files when haveAtteach is
            // true and linked tasks otherwise.
            String attachControlTitle = haveAtteach ? ResourceUtils.string(R.string.ft_files) : ResourceUtils.string(R.string.ft_linked_tasks);
            int tw = (int) tpFnL.measureText(attachControlTitle);
            if (max_width - 2 * pad < tw) {
                int len = tpFnL.breakText(attachControlTitle, true, max_width - 2 * pad, null);
                if (len < 2) len = 2;
                attachControlTitle = attachControlTitle.substring(0, len - 1) + "\u2026";
                tw = max_width - 2 * pad;
            }
            int left = pad + (max_width - 2 * pad - tw) / 2;
            int top = pad + line_h + line_h / 3;
            r.addText(attachControlTitle, tpFnL, left, top, tw, line_h);

            Rect r_files_meta = new Rect(0, 0, max_width, height);
            TPMetadata md = new TPMetadata(haveAtteach ? 9 : 10, 0, r_files_meta);
            r.metadata.add(md);
        }

        return r;
    }

    /**
     * Draws one approval step and returns the height it used. The step title is drawn only when
     * left is positive. An empty step draws "no one" and uses one line. Otherwise each person gets
     * a name line and a status icon, one line each.
     */
    private static int renderApprovalsStep(MetaPart mp, ArrayList<BreakResult> brs, int max_width, int pad, ArrayList<PersonAgreement> approvals, int left, String stepTitle, TextPaint tpHeadTitle, TextPaint tpHeadValue, int left_value, int top, int line_h, int pad_sm, boolean showIcons, CacheController cc) {
        int tall = 0;

        if (left > 0)
            brs.add(CanvasDrawHelper.breakString(stepTitle, tpHeadTitle, left_value, top, max_width, pad, pad_sm + line_h, pad, pad, line_h));

        if (approvals == null || approvals.size() == 0) {
            left += line_h;
            brs.add(CanvasDrawHelper.breakString(ResourceUtils.string(R.string.no_one), tpHeadValue, left_value + left, top, max_width, pad, pad_sm + line_h, pad, pad, line_h));
            return line_h;
        }

        for (PersonAgreement pa : approvals) {
            String userName = Person.getName(pa.personId, cc.getAccountKey(), cc, P.ac());
            brs.add(CanvasDrawHelper.breakString(userName, tpHeadValue, left_value + left + line_h, top, max_width, pad, pad_sm + line_h, pad, pad, line_h));

            // The icon depends on the person's agreement state and on the closed flag passed as
            // showIcons.
            int icon = pa.getIconRes(showIcons);
            mp.addIcon(new ResIcon(left_value + left - 1, top - pad_sm - line_h / 2, line_h, icon));

            top += line_h;
            tall += line_h;
        }

        return tall;
    }

    /**
     * Draws the approval list. A single step is drawn without a title. Several steps each get a
     * "#n: " prefix. top advances by each step's height plus spacing.
     */
    private static void renderApprovals4Header(MetaPart mp, ArrayList<BreakResult> brs, int max_width, int pad, TextPaint tpHeadTitle, TextPaint tpHeadValue, int left_value, int top, int pad_sm, int line_h, int id, TaskCalculator tc) {
        boolean isClosedByAll = tc.isClosed(id);
        ArrayList<ArrayList<PersonAgreement>> allApprovals = tc.getApprovalsListBySteps(id);

        if (allApprovals.size() == 1) {
            // Passing left_value - line_h places icons one line before the value column and names
            // at the column.
            renderApprovalsStep(mp, brs, max_width, pad, allApprovals.get(0), 0, null, tpHeadTitle, tpHeadValue, left_value - line_h, top, line_h, pad_sm, isClosedByAll, tc.cc());
            return;
        }

        //widest step prefix
        int pref_w = 0;
        int n = 0;
        // Measures every "#n: " prefix so all names line up after the widest one.
        while (n < allApprovals.size()) {
            String pref = "#" + ++n + ": ";
            int w = (int) tpHeadTitle.measureText(pref);
            if (w > pref_w)
                pref_w = w;
        }

        int k = 0;
        for (ArrayList<PersonAgreement> approvals : allApprovals) {
            String stepTitle = "#" + ++k + ": ";

            top += renderApprovalsStep(mp, brs, max_width, pad, approvals, pref_w, stepTitle, tpHeadTitle, tpHeadValue, left_value - (pref_w + line_h), top, line_h, pad_sm, isClosedByAll, tc.cc()) + pad_sm;
        }
    }

    private static int getApprovals4HeaderHeight(ArrayList<ArrayList<PersonAgreement>> allApprovals, int line_h, int pad_sm) {
        if (allApprovals != null && allApprovals.size() > 0) {
            int tall = 0;
            for (int i = 0; i < allApprovals.size(); i++) {
                tall += allApprovals.get(i).size() > 0 ? allApprovals.get(i).size() * line_h : line_h;
                if (i > 0)
                    tall += pad_sm;
            }
            return tall;
        }
        return line_h;
    }


    /**
     * Fills the two header project lists. For each root group, lines gets the root name and then
     * "parent: full name" for deeper projects under each first-level parent. lines_pNoParent gets
     * the names of projects directly under a root.
     */
    private static void getProjects4HeaderHeight(List<Integer> uris, ArrayList<String> lines, ArrayList<String> lines_pNoParent, CacheController cc) {
        LinkedHashMap<Project, List<Project>> mgrp = splitByRootId(uris, cc);
        //dscp
        SparseArray<LinkedHashMap<Project, List<Project>>> dscpGrpsComplete = new SparseArray<>();
        SparseArray<List<Project>> dscpGrpsNoParent = new SparseArray<>();
        parseDescriptions(mgrp, dscpGrpsComplete, dscpGrpsNoParent, cc);

        for (Map.Entry<Project, List<Project>> grp : mgrp.entrySet()) {
            Project root = grp.getKey();
            // parseDescriptions stores both collections for every root in mgrp, so these lookups
            // return lists, possibly empty.
            List<Project> pids = dscpGrpsNoParent.get(root.id);
            LinkedHashMap<Project, List<Project>> pids_i = dscpGrpsComplete.get(root.id);
            lines.add(root.name);

            for (Project _pid : pids) {
                lines_pNoParent.add(_pid.name);
            }

            for (Map.Entry<Project, List<Project>> grp_ : pids_i.entrySet()) {
                Project parent = grp_.getKey();
                List<Project> projIds = grp_.getValue();
                for (Project projId : projIds) {
                    String line2 = parent.name + ": " + cc.getProjectFullName(projId.id, parent.id);
                    lines.add(line2);
                }
            }
        }
    }

    /**
     * Returns project text for a comment. Groups are joined with ", ", and each root with children
     * is followed by its children in brackets. Example: root A, direct child B, and C under
     * first-level D gives "A(B, D: <full name of C from D>)". A root without children appears
     * alone.
     */
    public static String getProjects4Comment(ArrayList<Integer> uris, CacheController cc) {
        LinkedHashMap<Project, List<Project>> mgrp = splitByRootId(uris, cc); //grp by root projects
        //parent child projects
        SparseArray<LinkedHashMap<Project, List<Project>>> dscpGrps = new SparseArray<>();
        SparseArray<List<Project>> dscpGrpsNoParent = new SparseArray<>();
        parseDescriptions(mgrp, dscpGrps, dscpGrpsNoParent, cc);
        StringBuilder line = new StringBuilder();
        int cnt = 0;
        for (Map.Entry<Project, List<Project>> grp : mgrp.entrySet()) {
            Project root = grp.getKey();
            List<Project> pids = dscpGrpsNoParent.get(root.id);
            LinkedHashMap<Project, List<Project>> pids_i = dscpGrps.get(root.id);

            if (cnt++ > 0)
                line.append(", "); //next group project name

            line.append(root.name); //root name

            // A root with no children is written without brackets and the loop moves to the next
            // group.
            if (!pids.isEmpty() || !pids_i.isEmpty()) {
                line.append("(");
            } else
                continue;

            int pcnt = 0;
            for (Project _pid : pids) {
                if (pcnt++ > 0) {
                    line.append(", ");
                }
                line.append(_pid.name);
            }

            for (Map.Entry<Project, List<Project>> grp_ : pids_i.entrySet()) {
                Project parent = grp_.getKey();
                List<Project> projIds = grp_.getValue();
                for (Project projId : projIds) {
                    if (pcnt++ > 0) {
                        line.append(", ");
                    }
                    line.append(parent.name).append(": ").append(cc.getProjectFullName(projId.id, parent.id));
                }
            }

            line.append(")");
        }

        return line.toString();
    }

    /**
     * Groups open, known projects by their root, keeping the order in which roots are first seen.
     * Each root maps to the non-root projects listed under it. A root listed itself creates its
     * group without adding itself as a child. A child listed twice is added twice.
     */
    private static LinkedHashMap<Project, List<Project>> splitByRootId(List<Integer> projIds, CacheController cc) {
        LinkedHashMap<Project, List<Project>> res = new LinkedHashMap<>();
        //children with roots
        SparseArray<List<Project>> childs = new SparseArray<>();

        for (int i = 0; i < projIds.size(); i++) {
            int cid = projIds.get(i);
            Project c = cc.getProject(cid, true);
            if (c == null)
                continue;

            // Closed projects are left out, whether child or root entry.
            if (c.isClosed())
                continue;

            int rid = cc.getProjectRootId(cid);
            // A root id of 0 means the project is its own root.
            if (rid == 0) {
                rid = cid;
            }

            Project r = cc.getProject(rid, true);
            if (r == null)
                continue;

            // The SparseArray keyed by root id makes sure each root gets one list, shared by the
            // map entry and later additions.
            if (childs.get(rid) == null) {
                List<Project> pids = new ArrayList<>();
                childs.put(rid, pids);
                res.put(r, pids);
            }
            if (rid != cid) {
                childs.get(rid).add(c);
            }
        }
        return res;
    }

    /**
     * Splits each root's children into direct children (parent is the root) and deeper projects
     * grouped under their first-level ancestor. Results are stored per root id in the two arrays.
     * Deeper projects whose chain never reaches the root are dropped.
     */
    private static void parseDescriptions(Map<Project, List<Project>> root_child_group, SparseArray<LinkedHashMap<Project, List<Project>>> dscpGrpsCompl, SparseArray<List<Project>> dscpGrpsNoParent, CacheController cc) {
        for (Map.Entry<Project, List<Project>> grp : root_child_group.entrySet()) {
            Project root = grp.getKey();
            List<Project> childs = grp.getValue();
            LinkedHashMap<Project, List<Project>> gns = new LinkedHashMap<>();
            List<Project> grpNoParent = new ArrayList<>();
            SparseArray<List<Project>> pgns = new SparseArray<>();
            for (int i = 0; i < childs.size(); i++) {
                Project child = childs.get(i);
                if (child.parentId == root.id) {
                    grpNoParent.add(child);
                    continue;
                }
                Project f_parent = getFirstLevelParent(child, root.id, cc);
                if (f_parent != null) {
                    if (pgns.get(f_parent.id) == null) {
                        List<Project> pids = new ArrayList<>();
                        pgns.put(f_parent.id, pids);
                        gns.put(f_parent, pids);
                    }
                    pgns.get(f_parent.id).add(child);
                }
            }
            dscpGrpsCompl.put(root.id, gns);
            dscpGrpsNoParent.put(root.id, grpNoParent);
        }
    }

    /**
     * Walks up the parent chain until it finds the project whose parent is the root. Returns null
     * when a parent cannot be loaded. Example: D under root R and C under D give D for C.
     */
    private static Project getFirstLevelParent(Project p, int id_root, CacheController cc) {
        if (p == null)
            return null;

        if (p.parentId == id_root)
            return p;

        p = cc.getProject(p.parentId, true);

        return getFirstLevelParent(p, id_root, cc);
    }

    /**
     * Returns the stored note for a real note id. For the dummy id it builds a Note from the task
     * header so the task's creation shows like a first note. That note is left mostly empty when
     * there is no header.
     */
    public static INote getNoteToRender(int currentNoteId, int taskId, TaskCalculator tc) {
        INote n;
        if (currentNoteId != TaskHelper.getDummyNoteId()) {
            n = tc.cc().getTaskNoteEx(taskId, currentNoteId, true);
        } else {
            //dummy note built from the task header
            Note dn = new Note();
            dn.taskId = taskId;
            dn.id = currentNoteId;
            ITaskHeader taskEx = tc.getTaskHeader(taskId);
            if (taskEx != null) {
                dn.createDate = taskEx.getTaskCreateDate();
                dn.creatorId = taskEx.getTaskCreatorId();
                dn.form = taskEx.getForm();
                dn.text = taskEx.getTaskBody();
                dn.dueDate = taskEx.getDueDate();
                dn.due = taskEx.getDue();
                dn.duration = taskEx.getDuration();
                // The due date counts as changed when any of due date, due value or a non-zero
                // duration is present.
                dn.isDueDateChanged = !(dn.dueDate == null && dn.due == null && dn.duration == 0);
                int assigneeId = taskEx.getAssigneeId();
                // The reassignment is recorded only when the assignee is not the current user.
                if (assigneeId != tc.cc().getUserID()) dn.reassignPersonId = assigneeId;
                dn.asapType = taskEx.isAsap() ? 1 : 0;
                dn.category = taskEx.getTaskCategory();
                dn.addedProjectIds = TypeCastingUtils.lInteger2aInt(taskEx.getTaskProjectIds());
                dn.scheduleDateTime = taskEx.getScheduleDateTime();
                dn.addedApprovalIdsBySteps = TaskHelper.getAllApprovalsBySteps(taskEx.getApprovalsListBySteps());
                dn.attachUnsents = taskEx.getUnsentAttachments();
                dn._follow = taskEx.getTaskFollowInt();
            }

            n = dn;
        }

        return n;
    }
}
