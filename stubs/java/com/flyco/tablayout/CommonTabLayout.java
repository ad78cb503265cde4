// Stand-in for FlycoTabLayout's CommonTabLayout: a tab strip built from CustomTabEntity items (see TabStrip);
// a tap selects the tab and calls the OnTabSelectListener, setCurrentTab selects without calling it.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabStrip {

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        List<String> titles = new ArrayList<>();
        for (CustomTabEntity entity : tabEntitys) {
            titles.add(entity.getTabTitle());
        }
        buildTabs(titles, tabEntitys);
    }

    public void setCurrentTab(int currentTab) {
        selectTab(currentTab);
    }
}
