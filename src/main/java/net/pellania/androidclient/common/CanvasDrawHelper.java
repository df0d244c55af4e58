package net.pellania.androidclient.common;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import java.util.ArrayList;

import net.pellania.androidclient.P;
import net.pellania.androidclient.data.BreakResult;
import net.pellania.androidclient.data.Interval;
import net.pellania.androidclient.data.MetaPart;
import net.pellania.androidclient.data.TPMetadata;

/**
 * Shared paints, colors and text metrics for custom canvas drawing, plus helpers that wrap text
 * into lines.
 */
public class CanvasDrawHelper {
    public static final String TAG = "CanvasDrawHelper";

    //максимальная высота bitmap
    public static final int BITMAP_MAX_HEIGHT = 1000;
    //Отступы и расстояния в пикселях, вычисляются с учетом плотности экрана
    public static int padding, spacing, note_vspacing;

    private static final float ACTIONBAR_TITLE_TEXT_SIZE = 18f;
    private static final float ACTIONBAR_BUTTONS_TEXT_SIZE = 14f;

    private static final float TASK_HEAD_SUBJECT_TEXT_SIZE = 16f;
    private static final float TASK_HEAD_TEXT_SIZE = 14f;
    private static final float TASK_BODY_TEXT_SIZE = 15f;
    private static final float NOTES_GROUP_TEXT_SIZE = 14f;

    private static final float TASKLIST_TASK_TEXT_SIZE = 15f;
    private static final float TASKLIST_TASK_NAME_SIZE = 12f;
    private static final float TASKLIST_TASK_DATE_SIZE = 12f;

    private static final float PADDING = 5f;
    private static final float SPACING = 5f;
    public static final float NOTE_VSPACE = 10f;

    public static final int
    //Цвета надписей в заголовке задачи
    colorTaskHeadTitle = Color.rgb(105, 105, 105),
    colorTaskHeadValue = Color.rgb(0, 0, 139), //dark blue
    //Цвета для вывода текста надписей в заголовке для завершенной задачи
    colorTaskHeadClosed = colorTaskHeadTitle,
    //Цвета для вывода текста сообщений в заголовке для просроченной задачи
    colorTaskHeadExpired = Color.rgb(0xff, 0x00, 0x00),
    //общий фон заголовка
    colorTaskHeadBG = Color.rgb(226, 231, 237),
    //линия между проектами в заголовке
    colorTaskHeadProjectLine = Color.rgb(175, 175, 175),
    //цвет темы задачи
    colorTaskHeadSubject = Color.rgb(0, 0, 0),

    //Цвета для вывода прикрепленных файлов
    colorAttachBG = Color.rgb(228, 228, 228),
    colorAttachBG2 = Color.rgb(241, 241, 241),
    colorAttachBorder = Color.rgb(200, 200, 200),
    //цвет рамки вокруг файла, у которого просрочен чеклист
    colorAttachBorderEpired = Color.rgb(0xff, 0x00, 0x00),

    //Цвета для вывода тела задачи
    colorTaskBody = Color.rgb(0, 0, 0),
    colorTaskBodyClosed = colorTaskHeadClosed,
    //Цвет кнопки SAC
    colorTaskSACBG = Color.rgb(51, 181, 229),
    //Цвет текста на кнопке SAC
    colorTaskSACFG = Color.rgb(0xff, 0xff, 0xff),
    //Цвет фона неотправленной на сервер задачи
    colorUnsyncBG = Color.rgb(207, 248, 198),
    colorErrorBG = Color.rgb(248, 207, 198),
    colorNoteBG = Color.rgb(0xff, 0xff, 0xff),
    //упоминание сотрудника в тексте
    colorPerson = colorTaskHeadValue,
    //группировка записей
    colorNotesGroup = Color.rgb(128, 128, 128),
    //светложелтая подсветка ссылок и списка файлов
    colorTaskFilesAndLinksBG = Color.rgb(0xfc, 0xfc, 0xe3),

    //цвета для элементов списка задач
    colorTasklist = colorTaskBody,
    colorTasklistClosed = colorTaskBodyClosed,
    colorTaskFormtableRowTitle = Color.rgb(192, 192, 192),
    //подсветка срока выполнения "сегодня"
    colorTasklistDueDateIsToday = Color.rgb(209, 102, 0),
    //Цвета для вывода текста надписей для просроченных задач
    colorTasklistExpired = colorTaskHeadExpired,
    //цвет заголовка группы
    colorTasklistGroupCaption = Color.rgb(255, 255, 255),
    colorTasklistGroupCaptionBG = Color.rgb(127, 143, 159),
    //красный фон и белый текст для кнопки "Удалить"
    colorTasklistDelBtBG = Color.rgb(226, 31, 37),
    colorTasklistDelBtText = Color.rgb(255, 255, 255),

    colorFormNote = Color.rgb(0, 128, 0),
    colorActionBarBG = Color.rgb(0xe6, 0xe6, 0xe6),
    colorActionBarTitle = Color.rgb(0, 0, 0),
    colorActionBarButton = Color.rgb(0, 0, 0),
    colorActionBarButtonsBG = Color.rgb(0xff, 0xff, 0xff),
    colorActionBarButtonsBorder = Color.rgb(0x33, 0xb5, 0xe5),
    colorActionBarBadgeBG = Color.rgb(0x61, 0x89, 0xdf),
    colorActionBarBadgeBorder = Color.rgb(0xff, 0xff, 0xff),
    colorDivider = Color.rgb(0x33, 0xb5, 0xe5);

    /**
     * Line heights come from getFontSpacing, cast down to int, so fractional pixels are dropped.
     */
    public int
            //высота строки с учетом шрифта и масштаба экрана
            textTaskHeadLineHeight, textTaskBodyLineHeight, textNoteLineHeight, textNotesGroupLineHeight, textTLtextLineHeight, textTLdateLineHeight;
    public int    //Сдвиги и высоты текста для выравнивания
            textTLtextShift, textTLdateShift, textActionBarTitleShift, textActionBarTitleHeight, textActionBarButtonShift, textActionBarButtonHeight, textActionBarBadgeShift, textActionBarBadgeHeight, textTaskSubjectLineShift, textTaskSubjectLineHeight;

    public TextPaint
            tpTaskHeadTitle, //надписи в заголовке задачи
    tpTaskHeadValue, //значения в заголовке задачи
    tpTaskHeadClosed, //заголовок завершенной задачи
    tpTaskHeadExpired, //заголовок просроченной задачи
    tpTaskHeadSubject, //тема задачи

    tpTaskBody, //основной текст тела задачи
    tpTaskBodyClosed, //текст завершенной задачи
    tpTaskFormtableRowTitle,
    tpNoteBody, //основной текст заметки
    tpNoteClosed, //текст выполненной/отмененной записи
    tpNoteClosedS, //зачеркнутый текст выполненной/отмененной записи
    tpNoteBodyExpired, //просроченный срок
    tpNotePerson, //упоминание сотрудника в тексте
    tpNoteLink, //ссылка внутри текста
    tpNotesGroup, //группа заметок

    tpFormTitleTitle; //заголовок формы
    public Paint
    pTHLine, //линия, отделяющая проекты
    pSacBG; //кнопка SAC
    public TextPaint
    pSacFG; //текст на кнопке SAC
    public Paint
    pTaskBodyBG, //фон тела задачи
    pAttachBorder,
    pAttachBorderEpired,
    pAttachBG,
    pAttachBG2, //рамка и заливка прикрепленного файла
    pDelBG; //фон кнопки удаления

	
    //цвета для элементов списка задач
    public TextPaint tpTLtext, tpTLtextBold, tpTLtextClosed, tpTLtextClosedBold, tpTLtextToday, tpTLtextTodayBold, tpTLtextExpired, tpTLtextExpiredBold, tpTLprojects, //наименования проектов
            tpTLdate, //даты
            tpTLdateClosed,
            tpTLdateToday, tpTLdateExpired,
            tpTLname;

    public TextPaint
            tpTLnameClosed;
    //заголовок группы
    public TextPaint tpTLgroupCaption;
    public Paint  pTLgroupCaptionBG, pActionBarButtonBG, pActionBarButtonBorder, pActionBarBadgeBG, pActionBarBadgeBorder;
    public TextPaint tpDelButton, tpActionBarTitle, tpActionBarButton, tpActionBarBadge, tpFormNote;
    public Paint  pDivider, pDisabled;

	
	/**
	 * Lazy singleton without synchronization; it is meant to be called from one thread only.
	 */
	public static CanvasDrawHelper getInstance() {
		if (_cdh == null) {
			_cdh = new CanvasDrawHelper();
		}
		return _cdh;
	}
	
	public static Paint defaultPaint = new Paint();
	private static CanvasDrawHelper _cdh = null;
	
	/**
	 * All text sizes are multiplied by the screen density, so a 15f body size becomes 30 px at
	 * density 2.0.
	 */
	public CanvasDrawHelper() {
		_L.clearTag("CDH");
		_L.D(TAG, "CDH", "Init start");
			
		tpTaskHeadTitle = new TextPaint();
		tpTaskHeadTitle.setColor(colorTaskHeadTitle);
		tpTaskHeadTitle.setTextSize(P.dm().density * TASK_HEAD_TEXT_SIZE);
		tpTaskHeadTitle.setAntiAlias(true);
		tpTaskHeadTitle.setSubpixelText(true);
		
		tpTaskHeadValue = new TextPaint(tpTaskHeadTitle);
		tpTaskHeadValue.setColor(colorTaskHeadValue);
	
		tpTaskHeadClosed = new TextPaint(tpTaskHeadTitle);
		tpTaskHeadClosed.setColor(colorTaskHeadClosed);
	
		tpTaskHeadExpired = new TextPaint(tpTaskHeadTitle);
		tpTaskHeadExpired.setColor(colorTaskHeadExpired);
		
		tpTaskHeadSubject = new TextPaint(tpTaskHeadTitle);
		tpTaskHeadSubject.setColor(colorTaskHeadSubject);
		tpTaskHeadSubject.setTextSize(P.dm().density * TASK_HEAD_SUBJECT_TEXT_SIZE);
		tpTaskHeadSubject.setFakeBoldText(true);
		
		tpTaskBody = new TextPaint(tpTaskHeadTitle);
		tpTaskBody.setColor(colorTaskBody);
		tpTaskBody.setTextSize(P.dm().density * TASK_BODY_TEXT_SIZE);
		tpTaskBodyClosed = new TextPaint(tpTaskBody);
		tpTaskBodyClosed.setColor(colorTaskBodyClosed);
	
		tpTaskFormtableRowTitle = new TextPaint(tpTaskBody);
		tpTaskFormtableRowTitle.setColor(colorTaskFormtableRowTitle);
			
		// Shared object: any change to tpNoteBody also changes tpTaskBody and every paint copied
		// from it later.
		tpNoteBody = tpTaskBody; //tpNoteBody и tpTaskBody - один и тот же объект
		// tpNoteClosed is likewise the same object as tpTaskBodyClosed.
		tpNoteClosed = tpTaskBodyClosed;
		tpNoteClosedS = new TextPaint(tpNoteClosed);
		tpNoteClosedS.setStrikeThruText(true);
	
		tpNoteBodyExpired = new TextPaint(tpNoteBody);
		tpNoteBodyExpired.setColor(colorTaskHeadExpired);
	
		tpNotePerson = new TextPaint(tpTaskBody); //упоминание сотрудника в тексте
		tpNotePerson.setColor(colorPerson);
	
		tpNoteLink = new TextPaint(tpNotePerson); //ссылка подчеркнута, тем же цветом, что и упоминание сотрудника
		tpNoteLink.setUnderlineText(true);
	
		tpNotesGroup = new TextPaint(tpTaskBody); //группа заметок
		tpNotesGroup.setColor(colorNotesGroup);
		tpNotesGroup.setTextSize(P.dm().density * NOTES_GROUP_TEXT_SIZE);
		tpNotesGroup.setStrokeWidth(1);
	
		tpFormTitleTitle = new TextPaint(tpTaskHeadTitle); //заголовок формы
		tpFormTitleTitle.setFakeBoldText(true);

        pTHLine = new Paint(); //линия, разделяющая проекты
	pTHLine.setColor(colorTaskHeadProjectLine);

        pAttachBorder = new Paint();
        pAttachBorder.setColor(colorAttachBorder);
        pAttachBorder.setStrokeWidth(1);
        pAttachBorderEpired = new Paint();
        pAttachBorderEpired.setColor(colorAttachBorderEpired);
        pAttachBorderEpired.setStrokeWidth(2);
        pAttachBG = new Paint();
        pAttachBG.setColor(colorAttachBG);
	
		pAttachBG2 = new Paint();
		pAttachBG2.setColor(colorAttachBG2);
		
		// Copied before tpTLtext and the others, so it keeps the body text size.
		pSacFG = new TextPaint(tpNoteBody); //текст на кнопке SAC
		pSacFG.setColor(colorTaskSACFG);
		
		pSacBG = new Paint(); //кнопка SAC
		pSacBG.setColor(colorTaskSACBG);
		
		pTaskBodyBG = new Paint();
		pTaskBodyBG.setColor(colorNoteBG);
		
		pDelBG = new Paint();
		pDelBG.setColor(colorTasklistDelBtBG);

		//список задач
		tpTLtext = new TextPaint(tpNoteBody); //текст задачи в списке
		tpTLtext.setTextSize(P.dm().density * TASKLIST_TASK_TEXT_SIZE);
		tpTLtext.setColor(colorTasklist);
	
		tpTLtextBold = new TextPaint(tpTLtext);
		tpTLtextBold.setFakeBoldText(true);
		
		tpTLtextClosed = new TextPaint(tpTLtext); //текст завершенной задачи
		tpTLtextClosed.setColor(colorTasklistClosed);
		
		tpTLtextClosed.setStrikeThruText(true);
		
		tpTLtextClosedBold = new TextPaint(tpTLtextClosed);
		tpTLtextClosedBold.setFakeBoldText(true);
		
		tpTLtextToday = new TextPaint(tpTLtext);
		tpTLtextToday.setColor(colorTasklistDueDateIsToday);
		
		tpTLtextTodayBold = new TextPaint(tpTLtextToday);
		tpTLtextTodayBold.setFakeBoldText(true);
		
		tpTLtextExpired = new TextPaint(tpTLtext);
		tpTLtextExpired.setColor(colorTasklistExpired);
		
		tpTLtextExpiredBold = new TextPaint(tpTLtextExpired);
		tpTLtextExpiredBold.setFakeBoldText(true);
		
		tpTLprojects = new TextPaint(tpNoteBody); //наименования проектов
		tpTLprojects.setTextSize(P.dm().density * TASKLIST_TASK_NAME_SIZE);
		tpTLprojects.setColor(colorTasklistClosed); //серый
		
		tpTLdate = new TextPaint(tpTLprojects); //даты
		tpTLdate.setColor(colorTasklist);
		
		tpTLdateClosed = new TextPaint(tpTLdate);
		tpTLdateClosed.setColor(colorTasklistClosed);
		// This sets strike-through on tpTLdateClosed, so closed dates are struck through.
		tpTLdateClosed.setStrikeThruText(true);
		
		tpTLdateToday = new TextPaint(tpTLdate);
		tpTLdateToday.setColor(colorTasklistDueDateIsToday);
	
		tpTLdateExpired = new TextPaint(tpTLdate);
		tpTLdateExpired.setColor(colorTasklistExpired);
		
		tpTLname = new TextPaint(tpTLtext);
		tpTLname.setTextSize(P.dm().density * TASKLIST_TASK_NAME_SIZE);
		tpTLname.setColor(colorTasklist);
		tpTLname.setFakeBoldText(true);
		tpTLnameClosed = new TextPaint(tpTLname);
		tpTLnameClosed.setColor(colorTasklistClosed);
		
		tpTLgroupCaption = new TextPaint(tpTLtext); //заголовок группы
		tpTLgroupCaption.setColor(colorTasklistGroupCaption);

        pTLgroupCaptionBG = new Paint(); //фон заголовка группы
        pTLgroupCaptionBG.setColor(colorTasklistGroupCaptionBG);

        tpFormNote = new TextPaint(tpTaskHeadClosed);
        tpFormNote.setColor(colorFormNote);

        //элементы экшнбара
        tpActionBarTitle = new TextPaint(tpTaskHeadTitle);
        tpActionBarTitle.setColor(colorActionBarTitle);
        tpActionBarTitle.setTextSize(P.dm().density * ACTIONBAR_TITLE_TEXT_SIZE);
        tpActionBarButton = new TextPaint(tpActionBarTitle);
        tpActionBarButton.setTypeface(Typeface.DEFAULT_BOLD);
        tpActionBarButton.setColor(colorActionBarButton);
        tpActionBarButton.setTextSize(P.dm().density * ACTIONBAR_BUTTONS_TEXT_SIZE);
        tpDelButton = new TextPaint(tpActionBarTitle);
        tpDelButton.setTypeface(Typeface.DEFAULT_BOLD);
        tpDelButton.setColor(colorTasklistDelBtText);
        tpDelButton.setTextSize(P.dm().density * ACTIONBAR_TITLE_TEXT_SIZE);

        pActionBarButtonBG = new Paint();
        pActionBarButtonBG.setColor(colorActionBarButtonsBG);
        pActionBarButtonBG.setStyle(Paint.Style.FILL);
        pActionBarButtonBorder = new Paint();
        pActionBarButtonBorder.setColor(colorActionBarButtonsBorder);
        pActionBarButtonBorder.setStyle(Paint.Style.STROKE);
        pActionBarButtonBorder.setStrokeWidth(1.5f);
        pActionBarBadgeBG = new Paint();
        pActionBarBadgeBG.setColor(colorActionBarBadgeBG);
        pActionBarBadgeBG.setStyle(Paint.Style.FILL);
        pActionBarBadgeBorder = new Paint();
        pActionBarBadgeBorder.setColor(colorActionBarBadgeBorder);
        pActionBarBadgeBorder.setStyle(Paint.Style.STROKE);
        pActionBarBadgeBorder.setStrokeWidth(2f);
        tpActionBarBadge = new TextPaint(tpTLname);
        tpActionBarBadge.setColor(colorActionBarBadgeBorder);
        pDivider = new Paint();
        pDivider.setColor(colorDivider);
        pDivider.setStyle(Paint.Style.FILL);
        pDisabled = new Paint();
        // Multiplying by white keeps each channel and adding 0x50 lightens it, so drawings with
        // this paint look faded.
        pDisabled.setColorFilter(new LightingColorFilter(Color.argb(0xff, 0xff, 0xff, 0xff), Color.argb(0x0, 0x50, 0x50, 0x50)));

        // The metrics are read after every paint is set up, because they depend on each paint's
        // final text size.
        textTaskHeadLineHeight = (int) tpTaskHeadTitle.getFontSpacing();
	textTaskBodyLineHeight = (int) tpTaskBody.getFontSpacing();
	textNoteLineHeight = (int) tpNoteBody.getFontSpacing();
	textNotesGroupLineHeight = (int) tpNotesGroup.getFontSpacing();
	textTLtextLineHeight = (int) tpTLtext.getFontSpacing();
	textTLdateLineHeight = (int) tpTLdate.getFontSpacing();
	//Сдвиг текста для выравнивания по нижнему краю
	textTLtextShift = (int) tpTLtext.getFontMetrics().descent;
	textTLdateShift = (int) tpTLdate.getFontMetrics().descent;
        // FontMetrics.top is negative, so negating it gives the distance from the top of a box
        // down to the baseline.
        textActionBarTitleShift = -(int) tpActionBarTitle.getFontMetrics().top;
        textActionBarTitleHeight = (int) tpActionBarTitle.getFontSpacing();
        textActionBarButtonShift = -(int) tpActionBarButton.getFontMetrics().top;
        textActionBarButtonHeight = (int) tpActionBarButton.getFontSpacing();
        textActionBarBadgeShift = -(int) tpActionBarBadge.getFontMetrics().top;
        textActionBarBadgeHeight = (int) tpActionBarBadge.getFontSpacing();
        textTaskSubjectLineShift = -(int) tpTaskHeadSubject.getFontMetrics().top;
        textTaskSubjectLineHeight = (int) tpTaskHeadSubject.getFontSpacing();

		// Example: at density 1.5, padding and spacing become 7 px and note_vspacing becomes 15
		// px.
		padding = (int) (PADDING * P.dm().density); //Отступы
		spacing = (int) (SPACING * P.dm().density); //Просто расстояние
        note_vspacing = (int) (NOTE_VSPACE * P.dm().density);
	
		_L.D(TAG, "CDH", "Init done, line heights, header: %d, body: %d, note: %d", textTaskHeadLineHeight, textTaskBodyLineHeight, textNoteLineHeight);
	}
	
    /**
     * Разбивает текст на строки, начиная с позиции (xStart, yStart).
     * Первая строка продолжается с xStart, остальные начинаются с rXIndent0.
     * Строки выше indentY дополнительно сужаются на indentX.
     */
    public static BreakResult breakString(final String text, TextPaint tp, int xStart, int yStart, final int canvasWidth, int indentX, int indentY, final int rXIndent0, final int rXIndentX, int lineHeight) {
        // Each entry in breaks is the end offset of a line in text. Each entry in rects is that
        // line's box. endX and endY are where the next piece of text continues.
        final BreakResult br = new BreakResult(text, tp);
        // A non-positive xStart means the text starts on a fresh line at the left indent.
        if (xStart <= 0)
            xStart = rXIndent0;
        
        float realTextLength[] = new float[1];
		final int FIXED_BUF_SIEZ = 500;
		String buf = br.text.length() > FIXED_BUF_SIEZ ? br.text.substring(0, FIXED_BUF_SIEZ) : br.text; //не разбираем за раз слишком длинную строку
		// The first line only gets the available width to its right, and it is narrowed by indentX
		// while it is above indentY. If it starts at the left indent, a word may be cut.
		int fit = getFitSubstring(buf, br.paint, canvasWidth - xStart - rXIndentX - (yStart <= indentY ? indentX : 0), xStart == rXIndent0, realTextLength);
		// Nothing fits in the rest of the current line, so the text moves to the next line. The
		// width is measured again with cutting allowed, so at least something normally fits there.
		if (fit == 0) { //на текущей строке ничего не влезло, переходим на следующую
			// This measures the full text instead of buf, but getFitSubstring itself caps the
			// measurement at 300 characters.
			fit = getFitSubstring(br.text, br.paint, canvasWidth - rXIndent0 - rXIndentX - (yStart + lineHeight <= indentY ? indentX : 0), true, realTextLength);
			xStart = rXIndent0;
			yStart += lineHeight;
		}

		br.breaks.add(fit);
		
		// The first line's rect starts at xStart even when that is partway across the line.
		br.endX = (int) (xStart + realTextLength[0]);
		br.endY = yStart;
		br.rects.add(new Rect(xStart, yStart, br.endX, yStart + lineHeight));
		yStart += lineHeight;
		
		String substring = br.text.substring(fit); //остаток текста
		int bufferStackedLength = 0; //сколько символов уже разобрано
		int i = 0;
		while (substring.length() > 0) { //остальные строки начинаются с rXIndent0
			// fit is relative to the current substring, so the running total turns it into an
			// absolute offset in text.
			bufferStackedLength += fit;
			int width = canvasWidth - rXIndent0 - rXIndentX;
			if (yStart <= indentY)
				width = width - indentX - padding;
			buf = substring.length() > FIXED_BUF_SIEZ ? substring.substring(0, FIXED_BUF_SIEZ) : substring;
			// If fit comes back 0, substring never shrinks, and only the line cap stops the loop.
			fit = getFitSubstring(buf, br.paint, width, true, realTextLength);
			br.endX = (int) (rXIndent0 + realTextLength[0]);
			br.endY = yStart;
			br.breaks.add(fit + bufferStackedLength);
			br.rects.add(new Rect(rXIndent0, yStart, br.endX, yStart + lineHeight));
			substring = substring.substring(fit);
			yStart += lineHeight;
			// At most about 500 continuation lines are produced; any text beyond that is dropped
			// silently.
			if (i++ > FIXED_BUF_SIEZ) //ограничение числа строк
				break;
		}
		// height is the y just below the last line, not the height measured from the original
		// yStart.
		br.height = yStart;
		// After a trailing newline, the next piece must start at the left indent on a new line.
		if (text.endsWith("\n")) {
			br.endX = rXIndent0;
			br.endY = yStart;
		}
		return br;
	}
	
	/**
	 * Returns how many leading characters of src to place on a line that is contentWidth pixels
	 * wide. The measured width goes into realTextLength[0]. Returns 0 for null or empty input.
	 */
	public static int getFitSubstring(String src, TextPaint tp, int contentWidth, final boolean canBeSeparated, float realTextLength[]) {
		if (src == null || src.length() == 0)
			return 0;
		int idx = src.indexOf("\n");
		// A leading newline takes a line by itself, so one character is consumed.
		if (idx == 0) //строка начинается с переноса
			return 1;
		// Only the first 300 characters are measured, which caps any single line at 300
		// characters.
		final String bufSrc = src.length() > 300 ? src.substring(0, 300) : src;
		int fit = tp.breakText(bufSrc, true, contentWidth, realTextLength);
		// A newline that falls within the fitting part ends the line, and the newline is included
		// in the count.
		if (idx > -1 && idx < fit) {
			return idx + 1; //разрываем по переносу строки
		}
        //влезло все, кроме не более одного символа
        if (fit >= bufSrc.length() - 1)
            return bufSrc.length();

		// Searches backward from the first character that does not fit, for a space or punctuation
		// to break after. That character is kept on the line. The reported width is not
		// recalculated, so it can differ from the returned count.
		for (int ch = fit; ch >= 0; ch--) {
			if (src.charAt(ch) == 32 || src.charAt(ch) == ':' || src.charAt(ch) == ';' || src.charAt(ch) == '.' || src.charAt(ch) == ',' || src.charAt(ch) == '!' || src.charAt(ch) == '?') //поиск разделителя от конца к началу строки
				return ch + 1;
		}
		//разделителей нет: режем по ширине, если разрешено
		return canBeSeparated ? fit : 0;
	}


    /**
     * Разбор текста на строки с выделением ссылок
     * @param text
     * @param tp
     * @param linkTp стиль вывода ссылки
     * @param canvasWidth ширина, на которую можно растянуть текст
     * @param rXIndentX отступ с правой стороны
     * @param indentX не используется
     * @param xStart начало позиции X, на которой мы продолжаем
     * @param yStart начало позиции Y, на которой мы продолжаем
     * @param lineHeight
     * @param checkForLinks искать ли ссылки в тексте
     * @param idx
     * @return список частей с разбитым текстом
     */
    public static ArrayList<MetaPart> breakText(final String 
        text, TextPaint tp, TextPaint linkTp, final int canvasWidth, final int rXIndentX, int indentX, int xStart, int yStart, int lineHeight, boolean checkForLinks, int idx) {
        
        ArrayList<MetaPart> mps = new ArrayList<>();
        ArrayList<TPMetadata> mds = new ArrayList<>();
        ArrayList<BreakResult> lines = new ArrayList<>();
        // Text is split into plain runs and link runs. Each run continues at the position where
        // the previous one ended.
        ArrayList<Interval> linksI = checkForLinks ? Utils.getAllLinks(text) : null;
        if (linksI == null || linksI.size() == 0) { //ссылок нет, обычный текст
            // Passing xStart as the left indent means every following line also starts at xStart,
            // not at 0.
            BreakResult br0 = breakString(text, tp, xStart, yStart, canvasWidth, 0, 0, xStart, rXIndentX, lineHeight);
            lines.add(br0);
            // The box height is one extra line below the last line, matching the linked case
            // below.
            mps.add(new MetaPart(canvasWidth, br0.height + lineHeight, lineHeight, br0, idx));
            return mps;
        }

        BreakResult br = null;
        int pos = 0;
        int curX = xStart;
        for (Interval ni : linksI) {
            if (ni.begin > pos) { //текст перед ссылкой
                br = breakString(text.substring(pos, ni.begin), tp, curX, yStart, canvasWidth, 0, 0, xStart, rXIndentX, lineHeight);
                lines.add(br);
                curX = br.endX;
                yStart = br.endY;
            }
            // If the interval has a replacement string rs, that string is drawn and stored instead
            // of the raw text slice.
            br = breakString(ni.rs == null ? text.substring(ni.begin, ni.end) : ni.rs, linkTp, curX, yStart, canvasWidth, 0, 0, xStart, rXIndentX, lineHeight);
            lines.add(br);
            //тип 0 считается типом 2
            mds.add(new TPMetadata(ni.type == 0 ? 2 : ni.type, ni.rs == null ? text.substring(ni.begin, ni.end) : ni.rs, br.rects));
            pos = ni.end;
            curX = br.endX;
            yStart = br.endY;
        }
        //Остаток
        if (pos < text.length()) {
            br = breakString(text.substring(pos), tp, curX, yStart, canvasWidth, 0, 0, xStart, rXIndentX, lineHeight);
            lines.add(br);
        }
        // This relies on br being set. That holds because the list of links is not empty, so the
        // loop runs at least once.
        mps.add(new MetaPart(canvasWidth, br.height + lineHeight, new Rect(0, lineHeight, 0, 0), lines, mds, idx));
        return mps;
    }

	//Возвращает 1 для свайпа вправо, -1 для свайпа влево, 0 если жест не является горизонтальным свайпом
	public static int getFlingIsSwipe(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null)
			return 0;
		int dX = (int) (e2.getX() - e1.getX());
		int dY = (int) (e2.getY() - e1.getY());
		
		// dX / dY is floating-point division. For example, dX=250 and dY=100 gives 2.5, which
		// passes. The dY==0 check comes first to avoid dividing
		// by zero.
		if (Math.abs(velocityX) > 100 && Math.abs(dX) > 100 && (dY == 0 || Math.abs((float) dX / dY) > 2)) {
			if (velocityX > 0)
				return 1;   //->
			if (velocityX < 0)
				return -1;   //<-
		}
		
		return 0;
	}
}
