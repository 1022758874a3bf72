/*
 * Asks the user to grant overlay permission and reports whether it was granted. The button sets
 * overlayRequested and calls Utils.requestOverlayPermission. When the user comes back, onResume
 * checks the permission. If it is granted, it shows a toast and finishes with RESULT_OK; otherwise
 * it finishes with no result set, which the caller receives as RESULT_CANCELED.
 */
package com.quamevan.ultra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevan.ultra.R;
import com.quamevan.ultra.util.Utils;

public class DrawOverlayActivity extends Activity {
    private TextView overlayButton;
    private boolean overlayRequested;

    final class OverlayButtonClickListener implements View.OnClickListener {
        private final DrawOverlayActivity activity;

        OverlayButtonClickListener(DrawOverlayActivity drawOverlayActivity) {
            this.activity = drawOverlayActivity;
        }

        public void onClick(View view) {
            this.activity.onEnableOverlayClick(view);
        }
    }

    class FinishWithResultRunnable implements Runnable {
        final DrawOverlayActivity activity;

        FinishWithResultRunnable(DrawOverlayActivity drawOverlayActivity) {
            this.activity = drawOverlayActivity;
        }

        public void run() {
            this.activity.setResult(RESULT_OK);
            this.activity.finish();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Touches outside the window do not close it, so the screen ends only through the button
        // flow or back.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_permission_request);
        ((TextView) findViewById(R.id.textview_title)).setText(R.string.usagestats_permission_request);
        this.overlayButton = findViewById(R.id.button_enable_overlay);
        this.overlayButton.setOnClickListener(new OverlayButtonClickListener(this));
    }

    public final void onEnableOverlayClick(View view) {
        // Set before the request so that the first onResume, which runs at launch, does not finish
        // the screen.
        this.overlayRequested = true;
        Utils.requestOverlayPermission(this);
    }

    public void onResume() {
        super.onResume();
        if (this.overlayRequested) {
            if (Utils.hasOverlayPermission(this)) {
                Toast.makeText(getApplicationContext(), R.string.usagestats_granted, Toast.LENGTH_SHORT).show();
                // Posting delays setResult and finish until onResume has returned.
                new Handler().post(new FinishWithResultRunnable(this));
                return;
            }
            finish();
        }
    }
}
