/*
 * Pager adapter for the home screen's category pages, one RecommentGameFragment per
 * HomeCategoryPageBean. It is built on a Lifecycle stub that ignores observers and reports a null
 * state. It caches fragments in a list indexed by page position, filled with null slots and
 * populated lazily by createFragment. HomeFragment creates it with an empty list and later calls
 * updateGameBeans once the categories arrive.
 */
package com.calbelio.f1mobilegame.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;

import com.calbelio.f1mobilegame.home.gamelist.RecommentGameFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryGamePageAdapter extends FragmentStateAdapter {

    private List<HomeCategoryPageBean> gameBeans;
    /**
     * Holds one slot per page position, where null means the fragment has not been created yet.
     * Its length must be at least getItemCount or createFragment throws IndexOutOfBoundsException.
     */
    private List<Fragment> fragments = new ArrayList<>();


    private Fragment currentFragment;

    public HomeCategoryGamePageAdapter(List<HomeCategoryPageBean> gameBeans, FragmentManager fragmentManager) {

        super(fragmentManager, new Lifecycle() {
            @Override
            public void addObserver(LifecycleObserver observer) {

            }

            @Override
            public void removeObserver(LifecycleObserver observer) {

            }

            @Nullable
            @Override
            public State getCurrentState() {
                return null;
            }
        });
        for (int i = 0; i < gameBeans.size(); i++) {
            fragments.add(null);
        }
        this.gameBeans = gameBeans;
    }


    public void updateGameBeans(List<HomeCategoryPageBean> gameBeans) {

        // Appends one null slot per bean without clearing, so slots from earlier calls keep their
        // cached fragments. For example, an empty start plus 4 beans gives slots 0 to 3, all null.
        for (int i = 0; i < gameBeans.size(); i++) {
            fragments.add(null);
        }

        this.gameBeans = gameBeans;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {

        super.onBindViewHolder(holder, position, payloads);
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // The first request for a position builds the fragment from that position's bean and
        // caches it; later requests return the same instance.
        if (fragments.get(position) == null) {

            RecommentGameFragment f = RecommentGameFragment.newInstance(gameBeans.get(position));

            fragments.set(position, f);
            return f;
        } else {
            return fragments.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return gameBeans.size();
    }

    /**
     * Returning false, together with getItemId returning the position, means the adapter never
     * reports that an existing fragment is still valid by id.
     */
    @Override
    public boolean containsItem(long itemId) {
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCurrentNumber(int currentNumber) {

    }
}
