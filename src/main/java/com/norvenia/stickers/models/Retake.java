/*
 * Three enums describe a retake request: what the action is, where the result comes from and what
 * it targets. Each constant has a bit flag, and the flag ranges do not overlap (TargetType bits
 * 0–1, ActionType bits 4–5, ResultType bits 8–11), so one int mask can carry one of each and every
 * fromFlag reads only its own bits. Each enum also converts to and from its ordinal and names an
 * intent extra key.
 */
package com.norvenia.stickers.models;

public class Retake {

    public enum ActionType {

        ADD_NEW,
        EDIT;

        /**
         * ADD_NEW is tested before EDIT, so a mask with both bits yields ADD_NEW, and a mask with
         * neither yields null. Example: mask 274 (2 | 16 | 256) gives ADD_NEW here, STICKER from
         * TargetType and CAMERA from ResultType.
         */
        public static ActionType fromFlag(int mask) {
            return (ADD_NEW.getFlag() & mask) != 0 ? ADD_NEW :
                    (EDIT.getFlag() & mask) != 0 ? EDIT : null;
        }

        /**
         * This is the inverse of getInt and relies on declaration order, so reordering the
         * constants changes stored indices. An index outside 0–1 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static ActionType fromInt(int index) {
            return values()[index];
        }

        public static int getInt(ActionType at) {
            return at.ordinal();
        }

        public static final String EXTRA = "EXTRA_ACTION_TYPE";

        public int getFlag() {
            switch (this) {
                case ADD_NEW:
                    return 0b10000;
                case EDIT:
                    return 0b100000;
                default:
                    return 0;
            }
        }

        public int getInt() {
            return getInt(this);
        }
    }

    public enum ResultType {
        CAMERA,
        GALLERY,
        STICKER,
        BG_COLLECTION,;

        /**
         * Flags are checked in declaration order and the first one set is returned; the result is
         * null when none of bits 8–11 is set.
         */
        public static ResultType fromFlag(int mask) {
            return (CAMERA.getFlag() & mask) != 0 ? CAMERA :
                    (GALLERY.getFlag() & mask) != 0 ? GALLERY :
                            (STICKER.getFlag() & mask) != 0 ? STICKER :
                                    (BG_COLLECTION.getFlag() & mask) != 0 ? BG_COLLECTION :
                                            null;
        }

        public static ResultType fromInt(int ind) {
            return values()[ind];
        }

        /**
         * position indexes the array from getAvailable, so it must be 0 (CAMERA) or 1 (GALLERY)
         * for either action.
         */
        static ResultType fromSpinner(ActionType action, int position) {
            return getAvailable(action)[position];
        }

        static ResultType[] getAvailable(ActionType at) {
            switch (at) {
                case ADD_NEW:
                    return new ResultType[] {CAMERA, GALLERY};
                case EDIT:
                    return new ResultType[] {CAMERA, GALLERY};
                default:
                    return null;
            }
        }

        public static int getInt(ResultType rt) {
            return rt.ordinal();
        }

        public static final String EXTRA = "EXTRA_RESULT_TYPE";

        public int getFlag() {
            switch (this) {
                case CAMERA:
                    return 0b100000000;
                case GALLERY:
                    return 0b1000000000;
                case STICKER:
                    return 0b10000000000;
                case BG_COLLECTION:
                    return 0b100000000000;
                default:
                    return 0;
            }
        }

        /**
         * Every constant falls through to the same return of 0.
         */
        int getResId() {
            switch (this) {
                case CAMERA:
                case GALLERY:
                case STICKER:
                case BG_COLLECTION:
                default:
                    return 0;
            }
        }

        public int getInt() {
            return getInt(this);
        }

    }

    public enum TargetType {
        BG,
        STICKER;

        public static TargetType fromFlag(int mask) {
            return (BG.getFlag() & mask) != 0 ? BG :
                    (STICKER.getFlag() & mask) != 0 ? STICKER : null;
        }

        public static TargetType fromInt(int ind) {
            return values()[ind];
        }

        public static int getInt(TargetType tt) {
            return tt.ordinal();
        }

        public static final String EXTRA = "EXTRA_TARGET_TYPE";

        public int getFlag() {
            switch (this) {
                case BG:
                    return 0b1;
                case STICKER:
                    return 0b10;
                default:
                    return 0;
            }
        }

        public int getInt() {
            return getInt(this);
        }
    }

}
