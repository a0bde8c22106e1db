package com.jaldenix.NLib;

import android.app.Activity;

public class WebPopUpDialog extends Activity {
}
