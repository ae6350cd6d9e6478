// Stand-in for the ZXing barcode scanner screen (a camera can't be had here): a plain screen where the
// scanned text is typed; "确定" returns it as the extra "content".
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(this);
		text.setHint("扫描结果");
		Button done = new Button(this);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("content", text.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(text);
		layout.addView(done);
		setContentView(layout);
	}
}
