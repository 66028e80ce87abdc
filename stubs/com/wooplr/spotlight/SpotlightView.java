// Stand-in for the Spotlight library (com.wooplr.spotlight, not served here): a small working replacement. show()
// lays an overlay in the mask colour over the screen, with the heading and sub-heading beside the target, once per
// usage id (remembered in the app's preferences); a touch or Back dismisses it when so set. Animations are left out.
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpotlightView extends FrameLayout {
    private static final String PREFS = "Spotlight";
    private boolean dismissOnTouch, dismissOnBackPress;

    private SpotlightView(Context context) {
        super(context);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (dismissOnTouch) dismiss();
        });
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dismissOnBackPress && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private String heading = "", subHeading = "", usageId;
        private int headingColor, subHeadingColor, headingSize = 24, subHeadingSize = 16, maskColor = 0x70000000;
        private boolean dismissOnTouch, dismissOnBackPress;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * This setter and the next six ignore their argument here, unlike the library, where they
         * shape the animations and the line and arc, click the target on dismiss, or dismiss once
         * shown.
         */
        public Builder introAnimationDuration(int ms) {
            return this;
        }

        public Builder enableRevealAnimation(boolean enable) {
            return this;
        }

        public Builder performClick(boolean performClick) {
            return this;
        }

        public Builder fadeinTextDuration(int ms) {
            return this;
        }

        public Builder lineAnimDuration(int ms) {
            return this;
        }

        public Builder lineAndArcColor(int color) {
            return this;
        }

        public Builder enableDismissAfterShown(boolean enable) {
            return this;
        }

        public Builder headingTvColor(int color) {
            headingColor = color;
            return this;
        }

        public Builder headingTvSize(int sp) {
            headingSize = sp;
            return this;
        }

        public Builder headingTvText(String text) {
            heading = text;
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            subHeadingColor = color;
            return this;
        }

        public Builder subHeadingTvSize(int sp) {
            subHeadingSize = sp;
            return this;
        }

        public Builder subHeadingTvText(String text) {
            subHeading = text;
            return this;
        }

        public Builder maskColor(int color) {
            maskColor = color;
            return this;
        }

        public Builder target(View view) {
            target = view;
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            dismissOnTouch = dismiss;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            dismissOnBackPress = dismiss;
            return this;
        }

        public Builder usageId(String id) {
            usageId = id;
            return this;
        }

        /** Shows the overlay, unless this usage id was shown before; then it returns null. */
        public SpotlightView show() {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (usageId != null && prefs.getBoolean(usageId, false)) return null;
            if (usageId != null) prefs.edit().putBoolean(usageId, true).apply();

            SpotlightView view = new SpotlightView(activity);
            view.dismissOnTouch = dismissOnTouch;
            view.dismissOnBackPress = dismissOnBackPress;
            view.setBackgroundColor(maskColor);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(48, 48, 48, 48);
            TextView headingView = new TextView(activity);
            headingView.setText(heading);
            headingView.setTextColor(headingColor);
            headingView.setTextSize(headingSize);
            TextView subHeadingView = new TextView(activity);
            subHeadingView.setText(subHeading);
            subHeadingView.setTextColor(subHeadingColor);
            subHeadingView.setTextSize(subHeadingSize);
            texts.addView(headingView);
            texts.addView(subHeadingView);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // The target only moves the texts to just below it; no lit circle is cut in the mask,
            // unlike the library.
            if (target != null) {
                int[] at = new int[2];
                target.getLocationInWindow(at);
                params.gravity = Gravity.TOP;
                params.topMargin = at[1] + target.getHeight();
            }
            view.addView(texts, params);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.requestFocus();
            return view;
        }
    }
}
