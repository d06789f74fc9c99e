/*
 * Activity with no layout or behaviour of its own.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.app.Activity;

public class EmptyActivity extends Activity {

}
