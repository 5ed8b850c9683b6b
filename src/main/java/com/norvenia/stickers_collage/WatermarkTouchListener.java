/*
 * Touch handling for the watermark on the result collage: a tap on the watermark sticker opens the
 * picker, and while the picker shows, a release hides it. Before Lollipop a downward drag moves
 * the panel and a shallow drag springs back; from Lollipop on the panel leaves through the
 * picker's reveal animator, whose listener pops the back stack. onTouch returns false, so the view
 * still gets every event.
 */
package com.norvenia.stickers_collage;

import android.animation.Animator;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers_collage.picker.WatermarkPickerFragment;
import com.norvenia.stickers_collage.utils.AppUris;

class WatermarkTouchListener implements View.OnTouchListener {
    float touchDownY;
    View panelView;
    boolean dragged;
    /**
     * -1 marks the scaled slop as not yet read; it is loaded on the first touch.
     */
    float touchSlop;

    float lastActionTime;
    Animator runningAnimator;

    boolean panelVisible;
    final ResultFragment fragment;
    final View rootView;

    WatermarkTouchListener(ResultFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.touchSlop = -1f;
        this.lastActionTime = 0f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Example: a reveal started at 10000 ms and a touch at 10400 ms ends it at once, and
            // its listener then pops the panel.
            if ((SystemClock.uptimeMillis() - lastActionTime) < 1000f && runningAnimator != null)
                runningAnimator.end();
        }

        final int action = event.getAction();

        if (touchSlop == -1f) {
            ViewConfiguration viewConfiguration = ViewConfiguration.get(fragment.getContext());
            viewConfiguration = ViewConfiguration.get(fragment.getContext());
            touchSlop = viewConfiguration.getScaledTouchSlop();
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();

                FragmentManager manager = fragment.getFragmentManager();
                if (manager == null) {
                    break;
                }

                // Panel state is fixed at touch-down and used for the whole gesture.
                panelVisible = (manager.findFragmentById(R.id.bottom_panel) instanceof WatermarkPickerFragment);
                if (panelVisible) {
                    panelView = rootView.findViewById(R.id.watermark_root);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (panelVisible && panelView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Moves are ignored here, so dragged stays false and every release hides
                        // the panel.
                        break;
                    }
                    // Only downward movement counts. Example: with a slop of 24, a move 10 below
                    // the down point leaves the panel still; at 30 dragged is set, stays set until
                    // release, and the panel moves down 30.
                    float yOffset = Math.max(0f, event.getY() - touchDownY);
                    dragged |= Math.abs(yOffset) > touchSlop;

                    panelView.setTranslationY(dragged ? yOffset : 0f);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (panelVisible) {
                    // Hides on a tap or a drag deeper than a quarter of the height by integer
                    // division. Example: height 400 gives 100, so a release 150 below hides and
                    // one 80 below springs back.
                    boolean hidePanel = (panelView != null &&
                            (!dragged || event.getY() - touchDownY > panelView.getHeight() / 4));
                    if (hidePanel) {
                        boolean fragmentHidden = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            FragmentManager fragmentManager = fragment.getFragmentManager();
                            if (fragmentManager != null) {
                                Fragment mainFragment = fragmentManager.findFragmentById(R.id.bottom_panel);
                                if (mainFragment instanceof WatermarkPickerFragment) {
                                    Animator anim = ((WatermarkPickerFragment) mainFragment).createRevealAnimator();
                                    if (anim != null) {
                                        anim.addListener(new WatermarkPanelAnimatorListener(this));
                                        // The animator's listener pops on end, so no pop here, and
                                        // clearing panelView skips the spring-back below.
                                        fragmentHidden = false;
                                        panelView = null;
                                        lastActionTime = SystemClock.uptimeMillis();
                                        anim.start();
                                        runningAnimator = anim;
                                    }
                                }
                            }
                        }
                        // Pops at once before Lollipop or when no reveal animator was made.
                        if (fragmentHidden) {
                            AppUris.popBackStack(fragment.getFragmentManager());
                        }
                    }

                    if (panelView != null) {
                        panelView.animate().translationY(0f).setDuration(300).start();
                    }

                    dragged = false;
                } else if (Math.abs(event.getY() - touchDownY) < touchSlop) {
                    StickerDrawable sticker = fragment.collageView.findStickerAt(event.getX(), event.getY());

                    if (fragment.collageView.getWatermarkSticker() == sticker) {
                        fragment.showWatermarkPanel((int) event.getX());
                        lastActionTime = SystemClock.uptimeMillis();
                    }
                }

                // Cleared on every release so the next gesture looks the panel up again at
                // touch-down.
                panelView = null;
                break;
        }

        return false;
    }
}
