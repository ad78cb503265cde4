// Stand-in for FlycoTabLayout's CustomTabEntity: title and selected / unselected icon of one tab (0 = no icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
