/*
 * Shows a confirmation screen for a character: its thumbnail bounces in, a check animation plays,
 * the image fades out, and the host switches to the selection screen. Three CountDownTimers, all
 * started in onViewCreated, drive the timing: check at 750 ms, fade at 2500 ms, exit at 3000 ms.
 * onDestroy cancels all three so none fires after the fragment is gone. characterId must be set
 * before the view is created, because the thumbnail path is built from it.
 */
package com.calderex.dreamoji.dreamojime.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.calderex.dreamoji.DFTheme;
import com.calderex.dreamoji.MainActivity;
import com.calderex.dreamoji.R;
import com.calderex.dreamoji.dreamojime.DreamojiMe;
import com.calderex.dreamoji.storage.SVGHelper;
import com.squareup.picasso.Picasso;

public class DMLookingGoodFragment extends Fragment {

    static final String TAG = DMLookingGoodFragment.class.getSimpleName();
    private CountDownTimer exitTimer;
    private CountDownTimer lottieTimer;
    private CountDownTimer animateOutTimer;
    public String characterId;

    private ImageView characterImageView;
    private TextView titleTextView;
    private LottieAnimationView checkAnimationView;

    @Override
    public void onDestroy () {
        super.onDestroy();
        // These null checks cover onDestroy running before onViewCreated has created the timers.
        if ( exitTimer != null ) {
            exitTimer.cancel();
        }

        if ( lottieTimer != null ) {
            lottieTimer.cancel();
        }

        if ( animateOutTimer != null ) {
            animateOutTimer.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dm_fragment_looking_good, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        characterImageView          = view.findViewById( R.id.characterImageView );
        titleTextView                  = view.findViewById( R.id.titleTextView );
        checkAnimationView          = view.findViewById( R.id.checkAnimationView );

        DFTheme.shared.styleTitleTextView( titleTextView );

        String characterFileName = SVGHelper.characterThumbnailPath(getActivity(), characterId);
        Picasso.with(getActivity()).load(characterFileName).into(characterImageView);

        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        activity.setTitle("Yay!");
        checkAnimationView.setAnimation("lottie/check.json");

        startExitTimer();
        startLottieTimer();
        scaleAnimationIn();
        scaleAnimationOut();
    }

    private void scaleAnimationIn() {
        // Scales from zero to full size around the view's center. fillAfter keeps the final scale
        // once the one-second bounce ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new BounceInterpolator());

        characterImageView.startAnimation(scaleAnimation);
    }

    private void scaleAnimationOut() {

        // The count and tick interval are equal, so onTick has nothing to do and onFinish fires
        // once after 2.5 s. It starts a 0.5 s fade that ends at 3 s, as the exit timer fires.
        animateOutTimer = new CountDownTimer(2500, 2500) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                AlphaAnimation alphaAnimation = new AlphaAnimation( 1,0 );
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setDuration(500);
                characterImageView.startAnimation( alphaAnimation );
            }
        }.start();
    }

    private void startLottieTimer() {
        // Delays the check animation by 750 ms, three quarters of the way through the bounce-in.
        lottieTimer = new CountDownTimer(750, 750) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                checkAnimationView.playAnimation();
            }
        }.start();

    }

    private void startExitTimer() {
        exitTimer = new CountDownTimer(3000, 3000) {

            public void onTick(long millisUntilFinished) {
            }

            // Relies on getActivity(), which is null once the fragment detaches; onDestroy cancels
            // this timer before that happens.
            public void onFinish() {
                ((MainActivity)getActivity()).openDreamojiMe(DreamojiMe.Screen.SELECTION, null);
            }
        }.start();
    }

}
