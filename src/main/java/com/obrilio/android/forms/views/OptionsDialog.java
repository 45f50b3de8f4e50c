/*
 * Shows a list of options in an activity. show stores the options in a static field and starts the
 * activity. onCreate lays the options out with dividers between them and closes the activity once
 * a clicked option finishes. show must be called before the activity is created.
 */
package com.obrilio.android.forms.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.obrilio.android.forms.parser.FinishListener;
import com.obrilio.android.forms.parser.OptionView;
import com.obrilio.android.resources2.Id;
import com.obrilio.android.resources2.LayoutIds;
import com.obrilio.android.resources2.StringIds;

public class OptionsDialog extends Activity {

	/**
	 * This is static because the option views are passed to the new activity through this field
	 * rather than through the intent; show sets it and onCreate reads it.
	 */
	private static ArrayList<OptionView> options;
	private LinearLayout contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.options_dialog);
		contentView = (LinearLayout) findViewById(Id.content_view);
		final TextView title = (TextView) findViewById(Id.txt_dialog_title);
		title.setText(StringIds.title_forms_btn_options);
		contentView.removeAllViews();

		for (OptionView option : options) {
			// A view can have only one parent, so an option still attached from an earlier display
			// is detached first.
			if (option.getParent() != null) {
				((ViewGroup) option.getParent()).removeView(option);
			}

			// Dividers go only between options, so the first option added has none.
			if (contentView.getChildCount() > 0) {
				View divider = new View(this);
				divider.setBackgroundColor(Color.WHITE);
				divider.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1, 1));
				contentView.addView(divider);
			}

			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OptionView option = (OptionView) view;
					option.execute(OptionsDialog.this, new FinishListener() {
						@Override
						public void onFinish() {
							// The activity closes only when the option reports that it has
							// finished, not on the click itself.
							finish();
						}
					});
				}
			});
			contentView.addView(option);
		}
	}

	public static void show(Context context, ArrayList<OptionView> options) {
		OptionsDialog.options = options;
		Intent intent = new Intent(context, OptionsDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

}
