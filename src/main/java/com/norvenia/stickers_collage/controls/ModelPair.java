/*
 * Pairs two AspectRatio values and compares pairs slot by slot, treating two null slots as equal.
 */
package com.norvenia.stickers_collage.controls;

import com.norvenia.stickers_collage.model.AspectRatio;

class ModelPair {
    AspectRatio first;
    AspectRatio second;

    public ModelPair(AspectRatio first, AspectRatio second) {
        this.first = first;
        this.second = second;
    }

    public AspectRatio getItem(int i) {
        // Index 0 returns first; every other index, negative ones included, returns second.
        return i == 0 ? first : second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ModelPair))
            return false;
        ModelPair that = (ModelPair) o;
        // Order matters: (a, b) equals (b, a) only when a and b are themselves equal.
        return !(first != null ? !first.equals(that.first) : that.first != null)
                && !(second != null ? !second.equals(that.second) : that.second != null);
    }
}
