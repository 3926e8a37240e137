/*
 * Read-only app config in three parts: display settings (index UI style, toolbar transparency,
 * card radius), the article (cms) section with its enabled flag and module list, and a map of
 * per-module settings keyed by module name. None of the classes has setters, and CmsModuleUtils
 * treats the cms part, its module list and the module map as possibly null.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.Map;

public class Config {

    private Settings settings;
    private CmsConfig cms;
    private Map<String, CmsModule> cmsModules;

    public Settings getSettings() {
        return settings;
    }

    public CmsConfig getCms() {
        return cms;
    }

    public Map<String, CmsModule> getCmsModules() {
        return cmsModules;
    }

    public static class Settings {
        private int indexUIStyle;
        private boolean toolBarTransparent;
        private int cardRadius;

        public int getIndexUIStyle() {
            return indexUIStyle;
        }

        public boolean isToolBarTransparent() {
            return toolBarTransparent;
        }

        public int getCardRadius() {
            return cardRadius;
        }
    }

    public static class CmsConfig {
        private boolean enabled;
        private ArrayList<Module> modules;

        public boolean isEnabled() {
            return enabled;
        }

        public ArrayList<Module> getModules() {
            return modules;
        }
    }
}
