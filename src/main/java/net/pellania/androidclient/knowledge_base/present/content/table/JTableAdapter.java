package net.pellania.androidclient.knowledge_base.present.content.table;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.knowledge_base.present.content.ContentEntry;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;
import net.pellania.resources.R;

/**
 * Адаптер таблицы. Данный класс принимает и передаёт данные ячеек таблицы, выбирает фон и выставляет
 * на вьюху.
 */
public class JTableAdapter {
    private final KbTableEntry table;
    private final AccountController ac;
    private final AccountKey accountKey;

    /**
     * Конструктор.
     * @param accountKey
     * @param ac
     * @param table данные таблицы
     * @param colWidth ширина каждой колонки
     * @param samp образец вьюхи, которая будет использоваться для вычисления размеров вьюх текста для
     *             выбора ширины столбца
     * @param widthM минимальная ширина столбца
     * @param widthP максимальная ширина столбца
     */
    public JTableAdapter(AccountKey accountKey, AccountController ac, ContentEntry.Table table, int[] colWidth, TextView samp, int widthM, int widthP){
        // The column widths are computed into colWidth and written into this table's own width
        // grid before the table is stored, so fillTableView only reads finished widths.
        this.accountKey = accountKey;
        this.ac = ac;
        // colWidth is overwritten here; its length sets how many columns get measured, and every
        // row must have no more cells than it has entries.
        Util.fillCellWidth(table.getTable(), colWidth, samp, widthM, widthP);
        this.table = table.getTable();
    }

    /**
     * Заполняет таблицу ячейками согласно выбранным данным и настройками. Старое содержимое будет удалено
     * @param tl объект таблицы
     * @return объект таблицы
     */
    public TableLayout fillTableView(TableLayout tl, LinkClickHandlerBase ccc){
        // Removing all views lets the same TableLayout be refilled on every call without
        // duplicating rows.
        tl.removeAllViewsInLayout();                                        //Удаляем старую таблицу
        int space = ResourceUtils.dimension(R.dimen.dp_4);
        Drawable drawable = ResourcesCompat.getDrawable(tl.getResources(), R.drawable.divider_2dp_width_gray, null);
        ViewGroup.LayoutParams matchLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One row of widths per table row; colData[i].length is the cell count of that row, so
        // ragged rows get fewer cells.
        int colData[][] = this.table.getColumnWidths();                     //Размеры таблицы

        // Relative links in cell text are resolved against the account's base URL.
        String urlPrefix = AccountKeyExtKt.baseUrl(accountKey);

        for(int i = 0; i < colData.length; i++){
            TableRow tr = new TableRow(tl.getContext());
            // Rows copy the table's divider mode so the drawable set on the next line is actually
            // shown between cells.
            tr.setShowDividers(tl.getShowDividers());
            tr.setDividerDrawable(drawable);
            tr.setLayoutParams(matchLayout);
            for (int i1 = 0; i1 < colData[i].length; i1++) {                                    //Цикл, создающий ячейки строки
                FrameLayout frame = new FrameLayout(tl.getContext());                       //Объект ячейки
                frame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView text = new TextView(tl.getContext());                              //Объект текста
                text.setText(this.table.getContent(i, i1));
                text.setTextSize(16f);
                text.setLinksClickable(true);

                // The external source warning flag is read from the user profile for every cell;
                // it depends only on the account, so it is the same value each time.
                LinkUtils.assignLinkSpannables(text, urlPrefix, ccc, Profile.hasExternalSourceWarningFlag(ac.getUserProfile(accountKey)), ac);

                frame.addView(text);                                                        //Добавляем в ячейку текстовую вьюху
                frame.setBackgroundResource(this.table.getCellColor(i, i1));
                frame.setPadding(space, space, space, space);
                // The width comes from the precomputed grid, and height is MATCH_PARENT so every
                // cell in a row stretches to the tallest one and backgrounds line up.
                tr.addView(frame, colData[i][i1], ViewGroup.LayoutParams.MATCH_PARENT);     //Добавляем в строку ячейку
            }
            tl.addView(tr);                                                                 //Добавляем строку в таблицу
        }
        // The outer padding is four times the cell padding horizontally and twice it vertically:
        // with 4 dp cells that gives 16 dp on the sides and 8 dp top and bottom.
        space *=4;
        tl.setPadding(space, space/2, space, space/2);
        return tl;
    }
}
