/*
 * Declares an empty activity that adds nothing to Activity's own behavior.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;

public class PopupActivity extends Activity {
}
