// Stand-in for the JPush multi-button notification style builder.
package cn.jpush.android.api;

import android.content.Context;

public class MultiActionsNotificationBuilder extends BasicPushNotificationBuilder {
    public MultiActionsNotificationBuilder(Context context) {
        super(context);
    }
}
