/*
 * Drives the message-centre screens under Robolectric against the server that TestSupport starts,
 * and checks what each screen shows and which screen it starts next. Before each test, setUp
 * starts a fresh server and logs one account in. openCategoryList blocks until the category list
 * has rows or shows its empty view, so later assertions see loaded data. One test checks unread
 * badges, the settings button and a second account's empty list. Another goes from a category to
 * its paged messages and one message's detail, then reopens the list to see the unread count fall
 * by one. The last checks that both detail screens finish when their extras are missing.
 */
package com.neusoft.ihrss.shandong.linyi.message;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.message.data.MessageCategoryEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre through its screens: categories, a category's pages, a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Before
    public void setUp() {
        // Every test starts from a fresh server, so data changed by an earlier test, such as a
        // message marked read, does not carry over.
        TestSupport.server();
        TestSupport.login("13800000001", "abc123");
    }

    /** Opens the category list and waits for its answer. */
    private static ListView openCategoryList(Activity activity) {
        // getRefreshableView returns the inner ListView, whose adapter is a HeaderViewListAdapter
        // because the pull header sits in it as an extra row.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.msgListView)).getRefreshableView();
        // The wrapped adapter is counted because the header alone would make the outer count at
        // least 1. An empty answer never adds rows, so the visible empty view also ends the wait,
        // and the helper serves both the filled and the empty case.
        waitFor("the categories", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0
                || activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView under the given row or
     * window.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryListShowsUnreadCountsOpensSettingsAndShowsEmptyView() {
        // setup() takes the activity through create, start and resume, which sends the category
        // request that openCategoryList then waits for.
        Activity activity = Robolectric.buildActivity(MessageCategoryListActivity.class).setup().get();
        ListView list = openCategoryList(activity);
        // Row 0 is the pull-to-refresh header.
        assertEquals("社保通知", text(list.getChildAt(1), R.id.textViewName));
        // The first category is expected to show 15 unread. The second-category test later sees
        // those 15 as pages of 10 and 5, and this count as 14 after one message is opened.
        assertEquals("15", text(list.getChildAt(1), R.id.textViewCount));
        assertEquals("1", text(list.getChildAt(2), R.id.textViewCount));
        // The third category's count view is expected to be hidden, not set to a zero text.
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.textViewCount).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        activity.findViewById(R.id.imageButtonRight).performClick();
        // getNextStartedActivity returns the last intent the activity started, so it must be read
        // right after the click it belongs to.
        assertEquals(MessageReceiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logging out before the second login makes the new screen ask for the second account's
        // categories, which are expected to be empty.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).logout();
        TestSupport.login("13800000002", "pass888");
        activity = Robolectric.buildActivity(MessageCategoryListActivity.class).setup().get();
        openCategoryList(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void categoryPagesRefreshAndDetailMarksRead() {
        Activity listActivity = Robolectric.buildActivity(MessageCategoryListActivity.class).setup().get();
        // Child 1 is the first category, because child 0 is the header. Clicking it starts the
        // page screen with the category entity, id 1, as a serializable extra.
        openCategoryList(listActivity).getChildAt(1).performClick();
        Intent intent = shadowOf(listActivity).getNextStartedActivity();
        assertEquals(Long.valueOf(1), ((MessageCategoryEntity) intent.getSerializableExtra("MessageCategoryEntity")).getCategoryId());

        // The captured intent is reused so the page screen gets the extra just checked.
        Activity activity = Robolectric.buildActivity(MessageCategoryDetailActivity.class, intent).setup().get();
        View swipe = activity.findViewById(R.id.msgSwipeLoadView);
        RecyclerView messages = (RecyclerView) activity.findViewById(R.id.swipe_target);
        waitFor("page 1", () -> messages.getAdapter().getItemCount() == 10);
        // Scrolling to the last item and idling the main looper lets layout settle, so the list is
        // at its bottom before the load-more pull.
        messages.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.pull(swipe, false);
        // 10 plus 5 gives 15, the unread count shown for this category, so the second page is
        // expected to hold the last 5.
        waitFor("page 2", () -> messages.getAdapter().getItemCount() == 15);
        messages.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A pull from the top refreshes: page 1 replaces the list, so the count returns to 10 and
        // does not grow to 25.
        TestSupport.pull(swipe, true);
        waitFor("page 1 again", () -> messages.getAdapter().getItemCount() == 10);

        View newest = messages.getChildAt(0);
        assertEquals("2024年12月社保缴费到账通知", text(newest, R.id.textViewTitle));
        newest.performClick();
        // The window's decor view is kept so that the later lookups search the whole detail
        // window.
        View detail = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        // The detail loads after setup returns, so the test waits for a non-empty title before
        // comparing texts.
        waitFor("the detail", () -> text(detail, R.id.textViewTitle).length() > 0);
        assertEquals("2024年12月社保缴费到账通知", text(detail, R.id.textViewTitle));
        assertEquals("您2024年12月的社保费用已缴纳成功，可在社保查询中查看缴费明细。", text(detail, R.id.textViewContent));
        assertEquals("2024-12-15 09:30:00", text(detail, R.id.textViewDate));

        listActivity = Robolectric.buildActivity(MessageCategoryListActivity.class).setup().get();
        // A new list screen loads the counts again, and 15 falling to 14 shows that opening the
        // detail marked the message read.
        assertEquals("14", text(openCategoryList(listActivity).getChildAt(1), R.id.textViewCount));
    }

    @Test
    public void screensWithoutTheirExtraClose() {
        // A finish() in onCreate ends the screen there: Android then skips onStart and onResume.
        assertTrue(Robolectric.buildActivity(MessageCategoryDetailActivity.class).create().get().isFinishing());
        // An entity with no category id set is expected to end the screen the same way as a
        // missing extra.
        Intent noId = new Intent().putExtra("MessageCategoryEntity", new MessageCategoryEntity());
        assertTrue(Robolectric.buildActivity(MessageCategoryDetailActivity.class, noId).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(MessageDetailActivity.class).create().get().isFinishing());
    }
}
