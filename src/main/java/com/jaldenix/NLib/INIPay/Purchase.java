package com.jaldenix.NLib.INIPay;

import android.app.Activity;

public class Purchase extends Activity {
}
