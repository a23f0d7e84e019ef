/*
 * Serves a fixed list of fragments to a ViewPager2 in the test panel activity: the page count is
 * the list size, and each position returns the fragment at that index.
 */
package ads.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.ad_lib.test.TestPanelActivity;

import java.util.List;

public final class TestPanelPagerAdapter extends FragmentStateAdapter {
    public final List<Fragment> fragments;

    public TestPanelPagerAdapter(TestPanelActivity activity, List<Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
