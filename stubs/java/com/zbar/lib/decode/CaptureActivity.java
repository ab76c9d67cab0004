/*
 * Stand-in for the ZBar demo's CaptureActivity (com.zbar.lib.decode, not served by any registry).
 * There is no camera or scanner here: it finishes at once with RESULT_CANCELED, so the caller's
 * "key_extra_result" is never set.
 */
package com.zbar.lib.decode;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
