/*
 * Drives the list adapters, the tab pager adapter, a diff callback and the status bar helper
 * inside activities under Robolectric, checking what the user would see: bound texts, check state,
 * view reuse, dispatched list updates and window flags. Devices are registered in the shared
 * DataCenter through a helper so the adapters can look them up by data id. Each RecyclerView is
 * measured and laid out by hand so its children exist before they are inspected, and the main
 * looper is idled so fragment transactions finish.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beldevo.filemanager.bean.SearchDeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The list controls and the status bar helper, each held by an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Registers the device in DataCenter; a device never added there shows an empty name in the
     * adapter.
     */
    private static DeviceInfo device(String name) {
        DeviceInfo device = new DeviceInfo();
        device.setServerName(name);
        DataCenter.INSTANCE.addDevice(device);
        return device;
    }

    @Test
    public void searchDeviceAdapterShowsNamesAndTogglesChecks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        SearchDeviceItem known = new SearchDeviceItem(device("Hall camera"), false);
        SearchDeviceItem unknown = new SearchDeviceItem(new DeviceInfo(), false);
        SearchDeviceItem third = new SearchDeviceItem(device("Yard camera"), false);
        SearchDeviceAdapter adapter = new SearchDeviceAdapter(activity, Arrays.asList(known, unknown, third));
        list.setAdapter(adapter);
        // Without an explicit measure and layout the RecyclerView creates no children, and the
        // getChildAt calls below would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals("Hall camera", ((TextView) list.getChildAt(0).findViewById(R.id.tv_list_dialog_title)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.tv_list_dialog_title)).getText().toString());
        list.getChildAt(0).findViewById(R.id.rb_select_device).performClick();
        list.getChildAt(2).findViewById(R.id.rb_select_device).performClick();
        // Checked items come back in list order, and the unregistered device in the middle stays
        // unchecked.
        assertEquals(Arrays.asList(known, third), adapter.getCheckedItems());
        // Clicking a checked row again unchecks it, leaving only the third item.
        list.getChildAt(0).findViewById(R.id.rb_select_device).performClick();
        assertEquals(Collections.singletonList(third), adapter.getCheckedItems());
        assertTrue(((RadioButton) list.getChildAt(2).findViewById(R.id.rb_select_device)).isChecked());

        adapter.clearChecked();
        assertTrue(adapter.getCheckedItems().isEmpty());
        // Replacing the items resets the count to the new list's size.
        adapter.setItems(Collections.singletonList(known));
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void defenseAdapterBuildsLinkTextsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo nvr = device("NVR");
        // Channel names are listed in order, so id "2" refers to the second channel, Yard.
        nvr.setChannelConfig(new ChannelConfig(Arrays.asList("Gate", "Yard")));
        List<String> events = new ArrayList<>();
        DefenseChnOrSensorAdapter.ItemActionListener listener = new DefenseChnOrSensorAdapter.ItemActionListener() {
            @Override
            public void onDeleteItem(ChnOrSensorItem item, int pos, View view) {
                events.add("delete " + item.getName() + " " + pos);
            }

            @Override
            public void onArrowItem(ChnOrSensorItem item, int pos, View view) {
                events.add("open " + item.getName() + " " + pos);
            }
        };
        ArrayList<ChnOrSensorItem> items = new ArrayList<>(Arrays.asList(
                new ChnOrSensorItem("Door", "n1", Collections.emptyList(), 4),
                new ChnOrSensorItem("Window", "n2", Arrays.asList("1", "2", "3", "4"), 4),
                new ChnOrSensorItem("Porch", "n3", Arrays.asList("2", "x"), 4)));
        DefenseChnOrSensorAdapter adapter = new DefenseChnOrSensorAdapter(activity, items, listener, nvr.getDataId());
        ListView list = new ListView(activity);
        list.setAdapter(adapter);

        View first = adapter.getView(0, null, list);
        // An empty linkage list gives the "none added" tip, and a list covering all four of four
        // gives the "all disarmed" tip.
        assertEquals("No linkage added", ((TextView) first.findViewById(R.id.tv_item_defense_tip)).getText().toString());
        assertEquals("All linkages will be disarmed", ((TextView) adapter.getView(1, null, list).findViewById(R.id.tv_item_defense_tip)).getText().toString());
        // Passing the first view back as convertView returns the same view, rebound for the third
        // item.
        View third = adapter.getView(2, first, list);
        assertSame(first, third);
        // Id "2" becomes the channel name Yard, the unmatched id "x" stays as written, and the
        // parts are joined with an ideographic comma.
        assertEquals("Yard\u3001x will be disarmed", ((TextView) third.findViewById(R.id.tv_item_defense_tip)).getText().toString());

        third.findViewById(R.id.cl_delete_item).performClick();
        third.performClick();
        // The delete control and the row each report the item and its position.
        assertEquals(Arrays.asList("delete Porch 2", "open Porch 2"), events);

        adapter.setEditMode(true);
        // In edit mode a convertView is not reused, so a new view is built.
        assertTrue(adapter.getView(0, first, list) != first);
        // Asking for a position past the end is expected to leave edit mode switched off.
        adapter.getView(5, null, list);
        assertFalse(adapter.getEditMode());

        items.clear();
        // Clearing the caller's list does not change the count, so the adapter holds its own list
        // until setInfos replaces it.
        assertEquals(3, adapter.getCount());
        adapter.setInfos(items);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void fragmentTabAdapterGivesPagesAndTitles() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        FragmentTabAdapter adapter = new FragmentTabAdapter(activity.getSupportFragmentManager());
        PageFragment live = new PageFragment();
        PageFragment playback = new PageFragment();
        adapter.addPage(live, "Live");
        adapter.addPage(playback, "Playback");
        pager.setAdapter(adapter);
        // Fragment transactions are committed on the main looper, so it must be idled before the
        // pages count as added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getCount());
        assertEquals("Playback", adapter.getPageTitle(1));
        assertTrue(live.isAdded());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Moving to the second page resumes its fragment once the looper runs again.
        assertTrue(playback.isResumed());
    }

    @Test
    public void itemDiffDispatchesInsertsRemovesAndChanges() {
        List<DiffItem> before = Arrays.asList(new DiffItem.Section("s1"), new DiffItem.Channel(1, "a", 0), new DiffItem.Channel(2, "a", 0));
        // Channel 1 keeps its id and changes its last field, so it is updated in place; channel 2
        // is dropped and channel 3 added, giving a remove and an insert at position 2 and no move.
        List<DiffItem> after = Arrays.asList(new DiffItem.Section("s1"), new DiffItem.Channel(1, "a", 1), new DiffItem.Channel(3, "a", 0));
        List<String> updates = new ArrayList<>();
        DiffUtil.calculateDiff(new ItemDiffCallback(before, after)).dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                updates.add("insert " + position);
            }

            @Override
            public void onRemoved(int position, int count) {
                updates.add("remove " + position);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                updates.add("move");
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                updates.add("change " + position);
            }
        });
        // Sorting makes the check independent of the order in which the updates are dispatched.
        Collections.sort(updates);
        assertEquals(Arrays.asList("change 1", "insert 2", "remove 2"), updates);
    }

    @Test
    public void statusBarUtilColorsBarsAndReusesItsStrip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        FrameLayout nested = new FrameLayout(activity);
        TextView leaf = new TextView(activity);
        nested.addView(leaf);
        content.addView(nested);
        activity.setContentView(content);

        // A darkening alpha of 51 scales each channel by 1 - 51/255 = 0.8, so 200, 100 and 50
        // become 160, 80 and 40.
        StatusBarUtil.INSTANCE.setStatusBarColor(activity, Color.rgb(200, 100, 50), 51);
        assertEquals(Color.rgb(160, 80, 40), activity.getWindow().getStatusBarColor());
        // An alpha of 0 leaves the color unchanged, and 255 turns any color black.
        assertEquals(0x12345678, StatusBarUtil.INSTANCE.blendColor(0x12345678, 0));
        assertEquals(Color.BLACK, StatusBarUtil.INSTANCE.blendColor(Color.WHITE, 255));

        StatusBarUtil.INSTANCE.setTranslucentBars(activity, 80, true, true, false, true);
        // The light status bar flag is not set here; setDarkStatusIcon sets it afterwards.
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.INSTANCE.setDarkStatusIcon(activity, true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // The translucent mode clears fitsSystemWindows on the nested content views, not only on
        // the top-level one.
        assertFalse(nested.getFitsSystemWindows());
        assertFalse(leaf.getFitsSystemWindows());
        ViewGroup frame = activity.findViewById(android.R.id.content);
        // A strip with a fixed id is added to the content frame, colored black with the requested
        // alpha.
        View strip = frame.findViewById(StatusBarUtil.TRANSLUCENT_VIEW_ID);
        assertEquals(Color.argb(80, 0, 0, 0), ((ColorDrawable) strip.getBackground()).getColor());
        int children = frame.getChildCount();
        // Changing the alpha recolors the existing strip instead of adding another child.
        StatusBarUtil.INSTANCE.setStatusBarAlpha(activity, 20);
        assertEquals(children, frame.getChildCount());
        assertEquals(Color.argb(20, 0, 0, 0), ((ColorDrawable) strip.getBackground()).getColor());

        // Leaving fullscreen restores fitsSystemWindows on the nested views and clears the
        // fullscreen window flag.
        StatusBarUtil.INSTANCE.setFullscreen(activity, false, false, false);
        assertTrue(nested.getFitsSystemWindows());
        assertTrue(leaf.getFitsSystemWindows());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
    }
}
