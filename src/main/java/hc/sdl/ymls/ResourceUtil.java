/*
 * Thin wrappers over Resources.getIdentifier. Each one fixes the resource type and searches the
 * context's own package. A name that is not found yields 0, so callers get 0 rather than an
 * exception.
 */
package hc.sdl.ymls;

import android.content.Context;

/**
 * Finds the resources of the context's package by name, so the code needs no R class.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // The package comes from the context, so a lookup is made against the app that hosts this
        // code, whatever package the caller's class is in.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
