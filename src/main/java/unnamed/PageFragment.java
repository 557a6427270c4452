package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A page of a FragmentTabAdapter.
 */
public class PageFragment extends Fragment {
}
