// Stand-in for blankj AndroidUtilCode's FragmentUtils, on support-library fragments: add, show and hide
// through FragmentManager transactions, executed at once.
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class FragmentUtils {

    private FragmentUtils() {
    }

    public static void add(FragmentManager fm, Fragment add, int containerId) {
        fm.beginTransaction().add(containerId, add, add.getClass().getName()).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    public static void show(Fragment show) {
        FragmentManager fm = show.getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().show(show).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    public static void hide(Fragment hide) {
        FragmentManager fm = hide.getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().hide(hide).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }
}
