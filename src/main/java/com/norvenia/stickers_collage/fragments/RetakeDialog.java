/*
 * Shows a no-title dialog with camera and gallery buttons that share one click listener, and
 * defines three enums for the request. Each enum value can be stored either as its ordinal
 * (getInt/fromInt, used for bundle extras) or as a single bit (getFlag/fromFlag). The bit ranges
 * do not overlap: TargetType uses bits 0–1, ActionType bits 4–5 and ResultType bits 8–11, so one
 * value of each can be OR-ed into one int and read back. onCreateView reads the target and action
 * ordinals from the fragment arguments before it inflates the layout.
 */
package com.norvenia.stickers_collage.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;

public class RetakeDialog extends DialogFragment {

    public static enum TargetType {
        BG, STICKER;
        public static final String EXTRA = "EXTRA_TARGET_TYPE";
        /**
         * Example: BG | EDIT | GALLERY = 1 + 32 + 512 = 545, and each enum's fromFlag(545) picks
         * out only its own bit.
         */
        public int getFlag() {
            switch (this) {
                case BG: return 1 << 0;
                case STICKER: return 1 << 1;
                default: return 0;
            }
        }
        public int getInt() {
            // Stored values are ordinals, so reordering the constants changes what existing extras
            // decode to.
            return getInt(this);
        }

        public static int getInt(TargetType en) {
            return en.ordinal();
        }

        public static TargetType fromInt(int i) {
            // An index outside 0..values().length-1 throws ArrayIndexOutOfBoundsException instead
            // of returning null.
            return TargetType.values()[i];
        }

        /**
         * If several bits are set, the first constant in declaration order wins; with no matching
         * bit the result is null.
         */
        public static TargetType fromFlag(int flags) {
            if ((TargetType.BG.getFlag() & flags) != 0) return TargetType.BG;
            if ((TargetType.STICKER.getFlag() & flags) != 0) return TargetType.STICKER;
            return null;
        }
    }

    public static enum ActionType {
        ADD_NEW, EDIT;
        public static final String EXTRA = "EXTRA_ACTION_TYPE";
        public int getFlag() {
            switch (this) {
                case ADD_NEW: return 1 << 4;
                case EDIT: return 1 << 5;
                default: return 0;
            }
        }
        public int getInt() {
            return getInt(this);
        }

        public static int getInt(ActionType en) {
            return en.ordinal();
        }

        public static ActionType fromInt(int i) {
            return ActionType.values()[i];
        }

        public static ActionType fromFlag(int flags) {
            // Tests bit 4 (16) first, then bit 5 (32); 545 has only bit 5, so it gives EDIT.
            if ((ActionType.ADD_NEW.getFlag() & flags) != 0) return ActionType.ADD_NEW;
            if ((ActionType.EDIT.getFlag() & flags) != 0) return ActionType.EDIT;
            return null;
        }
    }

    public static enum ResultType {
        CAMERA, GALLERY, STICKER, BG_COLLECTION;
        public static final String EXTRA = "EXTRA_RESULT_TYPE";
        public int getFlag() {
            switch (this) {
                case CAMERA: return 1 << 8;
                case GALLERY: return 1 << 9;
                case STICKER: return 1 << 10;
                case BG_COLLECTION: return 1 << 11;
                default: return 0;
            }
        }
        public int getInt() {
            return getInt(this);
        }

        public static int getInt(ResultType en) {
            return en.ordinal();
        }

        public static ResultType fromInt(int i) {
            return ResultType.values()[i];
        }

        /**
         * Checks bits 8 to 11 in declaration order and returns null if none of them is set.
         */
        public static ResultType fromFlag(int flags) {
            if ((ResultType.CAMERA.getFlag() & flags) != 0) return ResultType.CAMERA;
            if ((ResultType.GALLERY.getFlag() & flags) != 0) return ResultType.GALLERY;
            if ((ResultType.STICKER.getFlag() & flags) != 0) return ResultType.STICKER;
            if ((ResultType.BG_COLLECTION.getFlag() & flags) != 0) return ResultType.BG_COLLECTION;
            return null;
        }

        /**
         * The spinner position indexes the array from getAvailable, so position 0 is CAMERA and
         * position 1 is GALLERY; any other position throws.
         */
        static ResultType fromSpinner(ActionType actionType, int position) {
            return getAvailable(actionType)[position];
        }

        static ResultType[] getAvailable(ActionType actionType) {
            // Both actions currently offer the same two choices, in the same order as the camera
            // and gallery buttons.
            switch (actionType) {
                case ADD_NEW: return new ResultType[]{CAMERA, GALLERY};
                case EDIT: return new ResultType[]{CAMERA, GALLERY};
            }
            return null;
        }

        /**
         * Only CAMERA and GALLERY have a label; STICKER and BG_COLLECTION give 0.
         */
        int getResId() {
            switch (this) {
                case CAMERA: return R.string.camera;
                case GALLERY: return R.string.gallery;
            }
            return 0;
        }
    }

    RetakeListener listener;

    TargetType targetType;
    ActionType actionType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run in onCreate, before DialogFragment builds its Dialog, so that the no-title
        // style and theme apply to it.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Retake);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing key defaults to ordinal 0, which gives BG and ADD_NEW; getArguments() must not
        // be null or this throws.
        targetType = TargetType.fromInt(getArguments().getInt(TargetType.EXTRA, 0));
        actionType = ActionType.fromInt(getArguments().getInt(ActionType.EXTRA, 0));

        final RetakeClickListener clickListener = new RetakeClickListener(this);

        // Inflates with a null parent, so layout params from the root of change_photo_popup are
        // not applied against the dialog container.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.change_photo_popup, null);
        view.findViewById(R.id.button_camera).setOnClickListener(clickListener);
        view.findViewById(R.id.button_gallery).setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is null when the fragment is shown as an embedded view rather than as a
        // dialog, hence the check.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
