/*
 * Serves a list of fragment instances to a ViewPager2 page by page, with a parallel list of ids
 * that stay fixed for each fragment while pages are inserted or removed.
 */
package com.elnobex.fragment.ge_subscription;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class SubscriptionPagerAdapter extends FragmentStateAdapter {

    private ArrayList<Fragment> arrayList = new ArrayList<>();
    /**
     * Kept index-aligned with arrayList. Ids come from nextItemId, so adding A and B and then
     * inserting C at 0 gives ids [2, 0, 1], and an id is never reused.
     */
    private ArrayList<Long> itemIds = new ArrayList<>();
    private long nextItemId = 0;

    public SubscriptionPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void addFragment(Fragment fragment) {
        arrayList.add(fragment);
        itemIds.add(nextItemId++);
    }

    public void addFragment(Fragment fragment, int position) {
        arrayList.add(position, fragment);
        itemIds.add(position, nextItemId++);
    }

    public void removeFragment(int position) {
        arrayList.remove(position);
        // An int argument selects remove(int), so the entry is dropped by index rather than by
        // Long value.
        itemIds.remove(position);
    }

    @Override
    public Fragment createFragment(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return itemIds.get(position);
    }

    @Override
    public boolean containsItem(long itemId) {
        return itemIds.contains(itemId);
    }
}
