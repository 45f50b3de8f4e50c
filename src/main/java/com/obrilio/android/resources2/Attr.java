/*
 * Publishes attribute resource IDs as static int fields that callers read by name. Most fields are
 * compile-time constants, and javac copies those values into every class that reads them, so a
 * changed value takes effect only after those callers are recompiled. Five fields are blank finals
 * assigned in the static block instead. They are not constant expressions, so they cannot serve as
 * switch case labels or annotation values, and reading one initializes this class first.
 */
package com.obrilio.android.resources2;

public final class Attr
{
	public static final int BackBottomBar = 0x7f010025;
	public static final int ButtonColor = 0x7f01000e;
	public static final int HighLightButtonColor = 0x7f010010;
	public static final int MenuBtn = 0x7f010011;
	public static final int MenuBtnMargin = 0x7f010014;
	public static final int MenuBtnText = 0x7f010013;
	public static final int NormalBtn = 0x7f010012;
	public static final int TitleColor = 0x7f01000f;
	public static final int btn_confirm_false = 0x7f01002a;
	public static final int btn_confirm_true = 0x7f010028;
	public static final int btn_decline_false = 0x7f01002b;
	public static final int btn_decline_true = 0x7f010029;
	public static final int customer_logo = 0x7f01000b;
	public static final int customer_logo_large = 0x7f01000c;
	public static final int customer_topbar = 0x7f01000d;
	public static final int dialogTheme = 0x7f010021;
	public static final int disabled = 0x7f01002f;
	public static final int function = 0x7f01002d;
	public static final int groupBackground = 0x7f010023;
	/**
	 * Separate from DrawableIds.ic_btn_confirm: 0x7f01001d here against 0x7f020065 there, so the two
	 * are not interchangeable.
	 */
	public static final int ic_btn_confirm;
	public static final int ic_btn_confirm_and_driving;
	public static final int icon_activities = 0x7f01001c;
	public static final int icon_compose = 0x7f010018;
	public static final int icon_inbox = 0x7f010016;
	public static final int icon_logout = 0x7f01001b;
	public static final int icon_orderbox = 0x7f010019;
	public static final int icon_outbox = 0x7f010017;
	public static final int icon_settings = 0x7f01001a;
	public static final int listPreferredItemHeight = 0x7f010026;
	public static final int maxAngle = 0x7f010007;
	public static final int maxValue = 0x7f010009;
	public static final int minAngle = 0x7f010006;
	public static final int minValue = 0x7f010008;
	public static final int nameformat = 0x7f01002c;
	public static final int nextBtnDrawable = 0x7f010005;
	public static final int nextViewID = 0x7f010000;
	public static final int pref_row = 0x7f01001f;
	public static final int pref_row_fault = 0x7f010020;
	public static final int prevBtnDrawable = 0x7f010004;
	public static final int progressbar_default = 0x7f010024;
	public static final int relativeWidth = 0x7f010030;
	public static final int reqBackground = 0x7f010022;
	public static final int roundLeft = 0x7f010003;
	public static final int roundRight = 0x7f010002;
	public static final int skipAt = 0x7f010001;
	public static final int space = 0x7f01002e;
	public static final int startValue = 0x7f01000a;
	/**
	 * state_readonly, state_fault and state_non_editable take 0x7f010031 to 0x7f010033 in that
	 * order, above every value given at a declaration here, the highest of which is relativeWidth
	 * at 0x7f010030.
	 */
	public static final int state_fault;
	public static final int state_non_editable;
	public static final int state_readonly;
	public static final int textAppearanceList = 0x7f010027;
	/**
	 * This value, 0x7f010015, differs from Dimen.textBig at 0x7f080003. When both classes are in
	 * use, qualify the class name rather than relying on the shared field name.
	 */
	public static final int textBig = 0x7f010015;

	static
	{
		// Each blank final must be assigned exactly once in this block, because the compiler
		// rejects a blank final that is left unset or assigned twice.
		ic_btn_confirm = 0x7f01001d;
		ic_btn_confirm_and_driving = 0x7f01001e;
		state_fault = 0x7f010032;
		state_non_editable = 0x7f010033;
		state_readonly = 0x7f010031;
	}
}
