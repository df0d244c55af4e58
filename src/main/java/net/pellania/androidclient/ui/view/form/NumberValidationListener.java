package net.pellania.androidclient.ui.view.form;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormatSymbols;

/**
 * Keeps the text of a number or money field a valid number while it is typed: only digits and one
 * decimal separator (either ',' or '.', shown as the locale's separator) are kept, and the
 * fractional part is cut to the allowed number of digits. formatNumberText does the same for any
 * text and can also group the integral part by thousands.
 */
public class NumberValidationListener implements TextWatcher
{
    private static final char GROUPING_SEPARATOR = ' ';

    private int mFractionalPartSize;
    private boolean mIsFormatting = false;

    public NumberValidationListener()
    {
        this(0);
    }

    public NumberValidationListener(int fractionalPartSize)
    {
        mFractionalPartSize = fractionalPartSize;
    }

    public void setFractionalPartSize(int fractionalPartSize)
    {
        mFractionalPartSize = fractionalPartSize;
    }

    /**
     * @param text               number text, e.g. "1234,5" or "-1,234.5"
     * @param fractionalPartSize digits allowed after the decimal separator; 0 drops the fraction
     * @param groupIntegralPart  whether the integral part is grouped by thousands ("1 234")
     * @param isLocaleFormatted  whether text was formatted for the default locale, so that its
     *                           grouping separators are dropped and only its decimal separator
     *                           splits the number; otherwise the first ',' or '.' splits it
     * @return the number with the locale's decimal separator, or "" when text holds no digits
     */
    public String formatNumberText(String text, int fractionalPartSize, boolean groupIntegralPart, boolean isLocaleFormatted)
    {
        if (text == null)
        {
            return "";
        }
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        char localeDecimal = symbols.getDecimalSeparator();

        StringBuilder integral = new StringBuilder();
        StringBuilder fractional = new StringBuilder();
        boolean negative = false;
        boolean hasSeparator = false;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '-' && integral.length() == 0 && !hasSeparator)
            {
                negative = true;
            }
            else if (Character.isDigit(c))
            {
                (hasSeparator ? fractional : integral).append(c);
            }
            else if (!hasSeparator && (isLocaleFormatted ? c == localeDecimal : (c == ',' || c == '.')))
            {
                hasSeparator = true;
            }
            // Anything else (grouping separators, spaces, letters) is dropped.
        }

        if (integral.length() == 0 && !hasSeparator)
        {
            return "";
        }
        if (integral.length() == 0)
        {
            integral.append('0');
        }
        // Leading zeros carry nothing: "007" is "7".
        while (integral.length() > 1 && integral.charAt(0) == '0')
        {
            integral.deleteCharAt(0);
        }

        StringBuilder result = new StringBuilder();
        if (negative)
        {
            result.append('-');
        }
        if (groupIntegralPart)
        {
            int firstGroup = integral.length() % 3 == 0 ? 3 : integral.length() % 3;
            result.append(integral, 0, firstGroup);
            for (int i = firstGroup; i < integral.length(); i += 3)
            {
                result.append(GROUPING_SEPARATOR).append(integral, i, i + 3);
            }
        }
        else
        {
            result.append(integral);
        }
        if (hasSeparator && fractionalPartSize > 0)
        {
            result.append(localeDecimal);
            result.append(fractional, 0, Math.min(fractional.length(), fractionalPartSize));
        }
        return result.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        if (mIsFormatting)
        {
            return;
        }
        String text = s.toString();
        String formatted = formatNumberText(text, mFractionalPartSize, false, false);
        // A lone "-" being typed stays as typed; a trailing separator is kept by formatNumberText.
        if (text.equals("-") || formatted.equals(text))
        {
            return;
        }
        mIsFormatting = true;
        try
        {
            s.replace(0, s.length(), formatted);
        }
        finally
        {
            mIsFormatting = false;
        }
    }
}
