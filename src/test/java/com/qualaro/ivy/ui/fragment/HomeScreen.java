package com.qualaro.ivy.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.ui.activity.MainActivity;

/** What the feed tests look at on MainActivity's Home tab: the fragments, a movie's row and its texts. */
public final class HomeScreen {

    private HomeScreen() {
    }

    public static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no HomeFragment");
    }

    /** The feed of the given type: "follow", "recommend" or "friend". */
    public static MovieListFragment feed(MainActivity main, String type) {
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            if (f instanceof MovieListFragment && type.equals(f.getArguments().getString("param1"))) {
                return (MovieListFragment) f;
            }
        }
        throw new AssertionError("no feed " + type);
    }

    public static RecyclerView list(MovieListFragment feed) {
        return feed.getView().findViewById(R.id.recyclerView_hotFragment_movieList);
    }

    /** The movie at the position of the feed's list. */
    @SuppressWarnings("unchecked")
    public static MovieBean movie(MovieListFragment feed, int position) {
        return ((BaseQuickAdapter<MovieBean, ?>) list(feed).getAdapter()).getData().get(position);
    }

    /** The on-screen row of the movie at the position, scrolled into view. */
    public static View row(MovieListFragment feed, int position) {
        RecyclerView list = list(feed);
        list.scrollToPosition(position);
        Host.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The like count shown on the row of the movie at the position. */
    public static int likes(MovieListFragment feed, int position) {
        return Integer.parseInt(text(row(feed, position), R.id.textView_movie_like));
    }
}
