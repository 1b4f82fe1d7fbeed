/*
 * Checks the account adapters and AccountRecyclerView directly in a plain activity: a RecyclerView
 * is built around each adapter, laid out at a fixed size, and rows are read or clicked through
 * their MyViewHolder fields. Taps and deletions are recorded by a ViewOnClickCallback as
 * positions, passwords, noItem and refresh markers, in call order.
 */
package com.drametor.gamesdk.module.account.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.bean.FloatWindowDataBean;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.DensityUtil;
import com.drametor.gamesdk.common.viewholder.MyViewHolder;
import com.drametor.gamesdk.module.account.view.AccountRecyclerView;
import com.drametor.web.utils.SharePreferencesCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The saved-accounts list, the float window's panel rows and the account list's height. */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {

    /**
     * Built per test instance, so each test has a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void save(String... names) {
        for (String name : names) {
            AccountDataBean bean = new AccountDataBean();
            bean.setAccount(name);
            // Passwords are pw- plus the name, so a recorded password shows which account a tap
            // picked.
            bean.setPassword("pw-" + name);
            SharePreferencesCache.setOptionalAccount(bean);
        }
    }

    private final List<Object> events = new ArrayList<>();
    private final ViewOnClickCallback callback = new ViewOnClickCallback() {
        @Override public void onClick(int position) { events.add(position); }
        @Override public void onClick(AccountDataBean bean) { events.add(bean.getPassword()); }
        @Override public void noItem() { events.add("noItem"); }
        @Override public void refresh() { events.add("refresh"); }
    };
    private RecyclerView list;

    /**
     * Sets the list as the content view so it is attached to a window when laid out.
     */
    private void show(RecyclerView.Adapter<?> adapter) {
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
    }

    /** Lays the list out, then gives the holder of the row. */
    private MyViewHolder row(int position) {
        // Without this measure and layout the rows don't exist and the holder lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return (MyViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void optionalAccountsListNewestFirstDeleteAndTap() {
        save("first", "second", "third");
        show(new OptionalAccountAdapter(activity, callback));
        // Accounts saved as first, second, third are listed newest first.
        assertEquals("third", row(0).tvItemOptionalAccountUserName.getText().toString());
        assertEquals("first", row(2).tvItemOptionalAccountUserName.getText().toString());

        row(1).rlItemOptionalAccountLayout.performClick();
        row(0).ivItemOptionalAccountDeleteView.performClick();
        // Deleting row 0 removes third from storage, whose keys stay in saving order, oldest
        // first.
        assertEquals(Arrays.asList("first", "second"), new ArrayList<>(SharePreferencesCache.getOptionalAccount().keySet()));
        assertEquals("second", row(0).tvItemOptionalAccountUserName.getText().toString());

        row(0).ivItemOptionalAccountDeleteView.performClick();
        row(0).ivItemOptionalAccountDeleteView.performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        // The expected sequence records, in order, the tap on second and the three deletes; noItem
        // comes only once, near the end, as the list becomes empty.
        assertEquals(Arrays.asList("refresh", "pw-second", "refresh", "refresh", "noItem", "refresh"), events);
    }

    @Test
    public void floatWindowPanelRowsAndNavbarSpacer() {
        // A row titled navbar is a spacer, not an entry.
        ArrayList<FloatWindowDataBean> rows = new ArrayList<>(Arrays.asList(
                new FloatWindowDataBean("账号", "player"), new FloatWindowDataBean("navbar", "")));
        show(new FloatWindowDetailedAdapter(activity, rows, callback));
        MyViewHolder account = row(0);
        assertEquals(View.VISIBLE, account.rlFloatingWindowDetailedItem.getVisibility());
        assertEquals(View.GONE, account.mNavBarViewItem.getVisibility());
        assertEquals("账号", account.tvFloatingWindowDetailedItemUserName1.getText().toString());
        assertEquals("player", account.tvFloatingWindowDetailedItemUserName2.getText().toString());
        account.rlFloatingWindowDetailedItem.performClick();
        // Tapping an entry reports its adapter position, here 0.
        assertEquals(Arrays.asList(0), events);

        MyViewHolder spacer = row(1);
        assertEquals(View.GONE, spacer.rlFloatingWindowDetailedItem.getVisibility());
        assertEquals(View.VISIBLE, spacer.mNavBarViewItem.getVisibility());
        int navigationBar = DensityUtil.getNavigationBarHeight(activity);
        assertTrue(navigationBar > 0);
        // The spacer is sized to the navigation bar height, which must be positive for this check
        // to mean anything.
        assertEquals(navigationBar, spacer.mNavBarViewItem.getLayoutParams().height);
    }

    @Test
    public void accountListHeightFollowsSavedAccountsUpToThreeRows() {
        save("a", "b", "c", "d", "e");
        // Drawing a view made with the one-argument constructor just has to complete without an
        // exception.
        new AccountRecyclerView(activity).dispatchDraw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        AccountRecyclerView view = new AccountRecyclerView(activity, null);
        view.setVisibility(View.GONE);
        FrameLayout parent = new FrameLayout(activity);
        // Starts at height 0 and GONE inside a FrameLayout so the height changes below show in its
        // layout params.
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        activity.setContentView(parent);
        // Expected height is two 10 dp insets plus one 44 dp row per shown account.
        int inset = DensityUtil.dp2px(activity, 10) * 2;
        int row = DensityUtil.dp2px(activity, 44);

        view.start();
        // Idling a second of looper time lets the height change finish before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Five accounts are saved but the height stops at three rows; at a scale of 1 that is 20 +
        // 3 × 44 = 152 pixels.
        assertEquals(inset + 3 * row, view.getLayoutParams().height);

        for (String name : new String[]{"a", "b", "c", "d"}) {
            SharePreferencesCache.deleteOptionalAccount(name);
        }
        view.refresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With one account left, refresh shrinks it to one row, 20 + 44 = 64 pixels at scale 1.
        assertEquals(inset + row, view.getLayoutParams().height);

        view.end();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // end collapses the view to height 0 and hides it.
        assertEquals(0, view.getLayoutParams().height);
        assertEquals(View.GONE, view.getVisibility());
    }
}
