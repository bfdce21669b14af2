/*
 * Wraps one title as a tab entry for the tab layout; both icon getters return 0, which is never a
 * valid resource id.
 */
package com.calbelio.f1mobilegame.home;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A text-only tab for CommonTabLayout: no icons.
 */
public class CustomEntity implements CustomTabEntity {

    private String title;

    public CustomEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
