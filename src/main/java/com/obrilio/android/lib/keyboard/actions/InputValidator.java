package com.obrilio.android.lib.keyboard.actions;

import android.text.TextUtils;

import com.obrilio.android.lib.keyboard.suggestion.SuggestionAdapter;
import com.obrilio.android.lib.questionpath.providers.ListEntryItem;

import java.util.List;

public final class InputValidator
{
    /**
     * Always true when required is false. When required, text must be non-empty and must not equal
     * any entry's value; null text counts as empty.
     */
    public static boolean isValidInput(final boolean required, final SuggestionAdapter adapter,
                                       final String text)
    {
        /* For non-required fields, this will always be true. */
        boolean inputValid = true;
        // Checks against the full list, not the filtered one, so the current constraint does not
        // change the result.
        final List<ListEntryItem> items = adapter.getAllItems();

        if (required)
        {
            /*
             * If the text matches a value of the list or if the text is
             * empty, the text is invalid.
             */
            inputValid = !containsValue(items, text) && !TextUtils.isEmpty(text);
        }

        return inputValid;
    }

    private static boolean containsValue(final List<ListEntryItem> items, final String toTest)
    {
        // try to validate the input against the set of values
        for (final ListEntryItem item : items)
            if (item.getValue().equals(toTest))
                return true;

        return false;
    }
}
