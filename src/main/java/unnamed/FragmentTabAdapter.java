/*
 * Supplies pages to a ViewPager from two parallel lists, where index i of fragments and titles
 * describe the same page. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown page is
 * resumed.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment tab adapter.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    public final List<PageFragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Adds to both lists together so that they stay the same length for getPageTitle.
     */
    public void addPage(PageFragment page, String name) {
        fragments.add(page);
        titles.add(name);
    }

    @Override
    public PageFragment getItem(int position) {
        return fragments.get(position);
    }
}
