// Stand-in for the older-Android ZXing scanner screen: the same typed-in stand-in as CaptureActivity.
package com.google.zxing.tysci;

import com.google.zxing.client.android.CaptureActivity;

public class CaptureActivity2 extends CaptureActivity {
}
