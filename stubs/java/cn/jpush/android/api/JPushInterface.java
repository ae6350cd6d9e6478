// Stand-in for the JPush push SDK: setting an alias always succeeds (code 0); no push service is reached.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
