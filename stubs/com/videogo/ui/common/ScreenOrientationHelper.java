// Plain stand-in of the camera SDK's orientation helper: the two fullscreen buttons ask for landscape
// and portrait; otherwise the sensor may turn the screen while the player allows it.
package com.videogo.ui.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.View;

import com.videogo.widget.CheckTextButton;

/**
 * Button clicks lock the activity to landscape or portrait and start an orientation listener. Once
 * the device is held near that pose, the lock is dropped and the listener stops; sensor rotation
 * comes back if enableSensorOrientation was called. postOnStop stops the listener and clears the
 * pending request.
 */
public class ScreenOrientationHelper {
    private static final int NONE = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private final Activity mActivity;
    private final CheckTextButton mButton;
    private final CheckTextButton mFullButton;
    /** Orientation asked for by a button, kept until the device is turned that way. */
    private int mAsked = NONE;
    private boolean mSensor;
    private final OrientationEventListener mListener;

    public ScreenOrientationHelper(Activity activity, CheckTextButton button, CheckTextButton fullButton) {
        mActivity = activity;
        mButton = button;
        mFullButton = fullButton;
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        mFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portrait();
            }
        });
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN || mAsked == NONE) {
                    return;
                }
                boolean landscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                boolean portrait = degrees < 30 || degrees > 330 || (degrees > 150 && degrees < 210);
                if (mAsked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? landscape : portrait) {
                    // The device now stands as asked: the sensor takes over again.
                    mAsked = NONE;
                    disable();
                    if (mSensor) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }
        };
    }

    private void ask(int orientation) {
        mAsked = orientation;
        boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        mButton.setChecked(landscape);
        mFullButton.setChecked(landscape);
        mActivity.setRequestedOrientation(orientation);
        mListener.enable();
    }

    public void portrait() {
        ask(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void enableSensorOrientation() {
        mSensor = true;
        if (mAsked == NONE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public void disableSensorOrientation() {
        mSensor = false;
        if (mAsked != NONE) {
            mActivity.setRequestedOrientation(mAsked);
        } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void postOnStop() {
        mListener.disable();
        mAsked = NONE;
    }
}
