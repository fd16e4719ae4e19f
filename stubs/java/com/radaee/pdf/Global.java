// Stand-in for the PDF renderer's Global (a native renderer; see README).
// Init loads nothing: there is no native library to set up here.
package com.radaee.pdf;

import android.content.Context;

public class Global {

    public static void Init(Context context) {
    }
}
