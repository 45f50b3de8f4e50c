/*
 * Holds 49 named int constants and nothing else, with no methods, state or logic. Each field is a
 * static final int set from a literal, so javac copies the value into every class that reads it,
 * and a changed number here reaches those callers only after they are recompiled.
 */
package com.obrilio.android.lib.keyboard;

/**
 * Final, so it cannot be subclassed. With no declared constructor Java supplies a public
 * no-argument one, but an instance holds nothing because every member is static.
 */
public final class KeyboardAttr {
    /**
     * The 49 values fill the range 2130771968 to 2130772016 with no gap (2130772016 - 2130771968 +
     * 1 = 49), and each appears once, so all are distinct and can sit together as case labels in
     * one switch.
     */
    public static final int BackBottomBar = 2130772005;
    public static final int ButtonColor = 2130771982;
    public static final int HighLightButtonColor = 2130771984;
    public static final int MenuBtn = 2130771985;
    public static final int MenuBtnMargin = 2130771988;
    public static final int MenuBtnText = 2130771987;
    public static final int NormalBtn = 2130771986;
    public static final int TitleColor = 2130771983;
    public static final int btn_confirm_false = 2130772010;
    public static final int btn_confirm_true = 2130772008;
    public static final int btn_decline_false = 2130772011;
    public static final int btn_decline_true = 2130772009;
    public static final int customer_logo = 2130771979;
    public static final int customer_logo_large = 2130771980;
    public static final int customer_topbar = 2130771981;
    public static final int dialogTheme = 2130772001;
    public static final int disabled = 2130772015;
    public static final int function = 2130772013;
    public static final int groupBackground = 2130772003;
    /**
     * KeyboardDrawable also has an ic_btn_confirm, with the different value 2130837605, so code
     * that statically imports both classes must qualify the name with its class.
     */
    public static final int ic_btn_confirm = 2130771997;
    public static final int ic_btn_confirm_and_driving = 2130771998;
    public static final int icon_activities = 2130771996;
    public static final int icon_compose = 2130771992;
    public static final int icon_inbox = 2130771990;
    public static final int icon_logout = 2130771995;
    public static final int icon_orderbox = 2130771993;
    public static final int icon_outbox = 2130771991;
    public static final int icon_settings = 2130771994;
    public static final int listPreferredItemHeight = 2130772006;
    public static final int maxAngle = 2130771975;
    public static final int maxValue = 2130771977;
    public static final int minAngle = 2130771974;
    public static final int minValue = 2130771976;
    public static final int nameformat = 2130772012;
    public static final int nextBtnDrawable = 2130771973;
    /**
     * Fields are declared in name order, with capitalized names first, not by value: nextViewID
     * holds the lowest value of the range, 2130771968, yet sits in the middle of the list.
     */
    public static final int nextViewID = 2130771968;
    public static final int pref_row = 2130771999;
    public static final int pref_row_fault = 2130772000;
    public static final int prevBtnDrawable = 2130771972;
    public static final int progressbar_default = 2130772004;
    public static final int relativeWidth = 2130772016;
    public static final int reqBackground = 2130772002;
    public static final int roundLeft = 2130771971;
    public static final int roundRight = 2130771970;
    public static final int skipAt = 2130771969;
    public static final int space = 2130772014;
    public static final int startValue = 2130771978;
    public static final int textAppearanceList = 2130772007;
    public static final int textBig = 2130771989;
}
