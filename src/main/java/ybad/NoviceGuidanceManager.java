/*
 * Shows a beginner's guide. createGuidanceBtn adds a button at the top end of the activity's
 * content, and tapping it walks through the guide steps as a chain of dialogs, one dialog per
 * step. The never button sets InitManager's close flag and hides the button. Both methods check
 * that flag before showing anything.
 */
package ybad;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.yb.adsdk.R;
import com.yb.adsdk.polysdk.InitManager;

/**
 * The beginner's guide: a button over the game that opens the guide, and the guide itself, which
 * the player can close for good.
 */
public class NoviceGuidanceManager {
    private static final NoviceGuidanceManager instance = new NoviceGuidanceManager();
    private Button guidanceBtn;

    public static NoviceGuidanceManager getInstance() {
        return instance;
    }

    public void createGuidanceBtn(Activity activity) {
        // Skips only when the button already belongs to this activity. A new activity gets a fresh
        // button, and the old reference is dropped.
        if ((guidanceBtn != null && guidanceBtn.getContext() == activity) || InitManager.noviceGuidanceIsForeverClose()) {
            return;
        }
        guidanceBtn = new Button(activity);
        guidanceBtn.setText(R.string.guidance_btn);
        guidanceBtn.setOnClickListener(v -> showNoviceGuidance(activity, 0));
        activity.addContentView(guidanceBtn, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Shows the guide from the given step of R.array.guidance_steps.
     */
    public void showNoviceGuidance(Activity activity, int step) {
        String[] steps = activity.getResources().getStringArray(R.array.guidance_steps);
        // A step past the end stops the chain. With three steps, next on step 2 calls step 3 and
        // nothing shows.
        if (step >= steps.length || InitManager.noviceGuidanceIsForeverClose()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.guidance_btn)
                .setMessage(steps[step])
                .setPositiveButton(R.string.guidance_next, (dialog, which) -> showNoviceGuidance(activity, step + 1))
                .setNegativeButton(R.string.guidance_never, (dialog, which) -> {
                    InitManager.setNoviceGuidanceForeverClose();
                    if (guidanceBtn != null) {
                        guidanceBtn.setVisibility(android.view.View.GONE);
                    }
                })
                .show();
    }
}
