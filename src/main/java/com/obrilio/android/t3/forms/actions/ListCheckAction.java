/*
 * A condition that checks whether a resolved compare value is a key in a named provider map,
 * looked up when the list attribute is set. It yields CONTINUE on a match and BREAK otherwise, and
 * negation flips the outcome.
 */
package com.obrilio.android.t3.forms.actions;

import android.content.Context;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.lib.questionpath.providers.ListEntryItem;

import java.util.Map;

public class ListCheckAction extends Condition {
	private Map<String, ListEntryItem> items;

	public ListCheckAction(FormView parser) {
		super(parser);
	}

	@Override
	public void setAttribute(String name, String value) {
		if (name.equals("list")) {
			// The map is fetched once, while attributes are set; a null result makes executeSelf
			// throw.
			items = this.getParser().questionPath.getProviderMap(value);
		} else {
			super.setAttribute(name, value);
		}
	}

	@Override
	public FlowResult executeSelf(Context context, SubmitStateListener aListener) {
		boolean result = false;
		String resolvedValue = this.getParser().resolveText(this.compareValue);
		if (items != null) {
			// an empty list only matches a missing compare value
			if (items.size() == 0) {
				result = (resolvedValue == null);
			} else {
				// Example: with keys a and b, a resolved value of b continues, and c breaks.
				result = (items.get(resolvedValue) != null);
			}
		} else {
			throw new IllegalArgumentException("List not found");
		}
		if (this.negated) {
			result = !result;
		}
		return result ? FlowResult.CONTINUE : FlowResult.BREAK;
	}

}
