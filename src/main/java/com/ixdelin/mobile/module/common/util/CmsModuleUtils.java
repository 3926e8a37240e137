package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.ixdelin.mobile.module.common.AppContext;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.Config;
import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;

/**
 * The article (cms) settings of the app's config.
 */
public class CmsModuleUtils {

    public static boolean isEnabled(Context context) {
        Config.CmsConfig cms = AppContext.getInstance().getConfig().getCms();
        return cms != null && cms.isEnabled();
    }

    public static ArrayList<Module> getModules(Context context) {
        Config.CmsConfig cms = AppContext.getInstance().getConfig().getCms();
        return cms == null || cms.getModules() == null ? new ArrayList<Module>() : cms.getModules();
    }

    /**
     * The pay settings of the article module {@code model}, or null when the article is in none.
     */
    public static CmsModule getCmsModule(Context context, String model) {
        Config config = AppContext.getInstance().getConfig();
        return config.getCmsModules() == null || model == null ? null : config.getCmsModules().get(model);
    }
}
