/*
 * An Activity subclass with no members, so it keeps all default behavior.
 */
package com.fennorio.adoddle.activities;

import android.app.Activity;

public class ChosserActivity extends Activity {
}
