// Replacement for the reader library's base Application.
package com.koolearn.android.kooreader;

import android.app.Application;

public class KooReaderApplication extends Application {
}
