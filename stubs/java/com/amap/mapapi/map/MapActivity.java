// Stand-in for the AMap SDK's map screen base class.
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
