package net.pellania.androidclient.knowledge_base.present.content.table;

import android.text.Spannable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Вспомогательный класс для установки размеров ячеек таблицы в единый вид. Все данные класса
 * записываются в объект, поэтому возвращаемых значение не предусматривается
 */
class Util {
    /**
     * Нормализует размеры ячеек (а именно! - записанные данные в
     * ячейках должны помещаться в логические ячейки полностью. Но их высота для отображения в
     * {@link android.widget.TableLayout} уже изменяется в соответствии с заданным текстом
     *
     * @param table Исходная таблица ячеек
     * @param colData Таблица размеров ячеек
     * @param samp образец вьюхи, которая будет использоваться для вычисления размеров вьюх текста для
     *             выбора ширины столбца
     * @param widthM минимальная ширина столбца
     * @param widthP максимальная ширина столбца
     */
    static void fillCellWidth(KbTableEntry<Spannable> table, int[] colData, TextView samp, final int widthM, final int widthP) {
        // This grid belongs to the table, so the final copy changes the table's widths in place.
        int[][] colSizes = table.getColumnWidths();                 //Массив размеров ячеек
        List<List<Spannable>> colShell = new ArrayList<>(); //Массив данных ячеек

        // Cell texts are gathered row by row, so each column can be measured across all rows.
        for (int i = 0; i < table.getRowCount(); i++) {                     //Цикл, переносящий данные о строках таблицы в массив
            List<Spannable> row = new ArrayList<>();
            for (int i1 = 0; i1 < colSizes[i].length; i1++) {                       //Цикл, переносящий данные о ячейках таблицы в массив
                row.add(table.getContent(i, i1));
            }
            colShell.add(row);
        }

        // Each width is clamped into [widthM, widthP]; for example with widthM 80, widthP 300 and
        // text 450 wide the result is 300, and text 50 wide gives 80. When widthM is greater than
        // widthP, widthM wins.
        for (int i = 0; i < colData.length; i++) {                          //Цикл по столбцам: ширина текста, ограниченная минимальной и максимальной шириной
            int max = Util.maxSizeRow(colShell, i, samp);
            colData[i] = Math.min(widthP, max);

            max = Math.max(widthM, colData[i]);
            colData[i] = max;
        }

        // Every row gets the same leading column widths, so columns stay aligned; a row shorter
        // than colData copies only its own number of cells.
        for (int i = 0; i < table.getRowCount(); i++) {
            System.arraycopy(colData, 0, colSizes[i], 0, colSizes[i].length);
        }
    }

    /**
     * Находит максимальный размер текста ячеек
     * @param colShell Массив данных таблицы
     * @param colNum Столбец, в котором нужно найти
     * @param samp образец вьюхи, которая будет использоваться для вычисления размеров вьюх текста для
     *             выбора ширины столбца
     * @return Возвращает размер ячейки, размер которой является максимальным
     */
    private static int maxSizeRow(List<List<Spannable>> colShell, int colNum, TextView samp) {      //Функция нахождения максимального размера
        // Zero is returned when no row has this column, which the caller then raises to widthM.
        int max = 0;
        for (int i1 = 0; i1 < colShell.size(); i1++) {
            List<Spannable> row = colShell.get(i1);
            // Short rows are skipped so ragged tables do not throw index errors.
            if(row.size() > colNum) {
                samp.setText(row.get(colNum));
                // Measuring with 0, 0 means UNSPECIFIED, so the width is the text's natural
                // single-line width with no wrapping.
                samp.measure(0, 0);
                max = Math.max(max, samp.getMeasuredWidth());
            }
        }
        return max;
    }
}
