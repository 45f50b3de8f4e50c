/*
 * Form activity that inherits all of its behaviour from FormsActivity.
 */
package com.obrilio.android.t3.forms;

public class DriverChangeFormsActivity extends FormsActivity {
}
