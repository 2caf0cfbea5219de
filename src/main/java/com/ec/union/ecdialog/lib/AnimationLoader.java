package com.ec.union.ecdialog.lib;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * AnimationUtils throws Resources.NotFoundException when no animation has that id.
 */
class AnimationLoader {

    /**
     * The animation in res/anim under that id.
     */
    static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
