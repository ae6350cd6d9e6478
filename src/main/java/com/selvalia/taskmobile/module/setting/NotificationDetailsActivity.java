/*
 * Shows one notification passed in by the caller. onCreate reads the NotificationInfo parcelable
 * from the intent extras once and copies its fields into three text views. back closes the page.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.NotificationInfo;

/**
 * 通知详情
 */
public class NotificationDetailsActivity extends Activity {

    private TextView notificationName;
    private TextView notificationTime;
    private TextView notificationDetails;
    private NotificationInfo notificationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationdetails);

        // The starting intent must carry extras holding a parcelable under "notificationInfo";
        // getExtras() returns null when there are no extras, and this line would then throw.
        notificationInfo = getIntent().getExtras().getParcelable("notificationInfo");
        notificationName = (TextView) findViewById(R.id.notificationName);
        notificationTime = (TextView) findViewById(R.id.notificationTime);
        notificationDetails = (TextView) findViewById(R.id.notificationDetails);

        notificationName.setText(notificationInfo.getId());
        // Keeps only the text before the first space: a value "A B" shows "A", and a value with no
        // space is shown whole.
        notificationTime.setText(notificationInfo.getSendTime().split(" ")[0]);
        notificationDetails.setText(notificationInfo.getContent());
    }

    /**
     * Has the public (View) signature that an XML android:onClick handler requires; the parameter
     * itself is unused.
     */
    public void back(View view) {
        finish();
    }

}
