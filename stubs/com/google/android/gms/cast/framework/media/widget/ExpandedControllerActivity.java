// Stand-in for Google Cast's ExpandedControllerActivity: the full-screen cast controller, an activity with an options menu.
package com.google.android.gms.cast.framework.media.widget;

import androidx.fragment.app.FragmentActivity;

public abstract class ExpandedControllerActivity extends FragmentActivity {
}
