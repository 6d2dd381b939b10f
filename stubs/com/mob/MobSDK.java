// Stand-in for the MobSDK setup used by sign-in and share (not rebuilt).
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
