/*
 * Process-wide singleton that turns resource names into ids of this app's package through
 * Resources.getIdentifier. Each typed lookup is a thin wrapper over one private helper.
 */
package cn.galnevan.app.resource;

import android.content.Context;

/**
 * Looks up the app's resources by name. Each lookup returns 0 when there is no such resource.
 */
public class ResourceHelper {
    private static ResourceHelper instance;
    private Context mContext;

    protected ResourceHelper(Context ctx) {
        // Keeps the application context when there is one, so the singleton does not hold on to
        // the activity it was first asked from.
        mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * Only the context of the first call is used, and later contexts are ignored.
     */
    public static synchronized ResourceHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new ResourceHelper(ctx);
        }
        return instance;
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    /**
     * Drawables first, then mipmaps.
     */
    public int getDrawableId(String name) {
        int id = getIdentifier(name, "drawable");
        // getIdentifier returns 0 for an unknown name, so a name found in neither drawable nor
        // mipmap gives 0.
        return id > 0 ? id : getIdentifier(name, "mipmap");
    }

    public int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    private int getIdentifier(String name, String type) {
        // A null or empty name gives 0 without asking Resources.
        if (name == null || name.length() == 0) {
            return 0;
        }
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
