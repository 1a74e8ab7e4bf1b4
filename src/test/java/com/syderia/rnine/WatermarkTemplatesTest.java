/*
 * Robolectric tests of WatermarkAdapter's eight watermark templates. The first test creates and
 * binds a view holder for every position, then checks that each template's TextViews show the
 * current date, time or weekday in a given pattern, or a fixed place or coordinate text. The
 * second test puts the adapter in a RecyclerView inside a live activity and moves the main
 * looper's clock forward. It then counts item-range change notifications: they must arrive each
 * minute and stop once the activity is destroyed. The before and after fields are set by the first
 * test and read by has().
 */
package com.syderia.rnine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syderia.rnine.adapter.WatermarkAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTemplatesTest {

    /**
     * Taken just before and just after binding, so a template that formatted the clock at any
     * moment in between matches one of them, even if the minute or day rolls over meanwhile (12:59
     * at before, 13:00 at after).
     */
    private Date before, after;
    private View[] items = new View[8];

    /**
     * item is 1-based: item 2 reads items[1], adapter position 1. A pattern made only of quoted
     * text, such as "'北京'", formats to that literal for any date, so the same check also covers
     * fixed texts.
     */
    private void has(int item, int id, String pattern) {
        String text = ((TextView) items[item - 1].findViewById(id)).getText().toString();
        boolean ok = false;
        // Locale.CHINA fixes how EEEE comes out (weekday names in Chinese), so the comparison does
        // not depend on the machine's default locale.
        for (Date d : new Date[]{before, after}) ok |= text.equals(new SimpleDateFormat(pattern, Locale.CHINA).format(d));
        assertTrue(item + ": " + text + " vs " + pattern, ok);
    }

    @Test
    public void eachTemplateShowsDateTimeWeekdayAndPlace() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = new RecyclerView(a);
        parent.setLayoutManager(new LinearLayoutManager(a));
        WatermarkAdapter adapter = new WatermarkAdapter();
        before = new Date();
        for (int i = 0; i < 8; i++) {
            // Passing the view type of each position gives every position its own template layout;
            // creating and binding by hand fills the views without any layout pass.
            BaseViewHolder h = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            items[i] = h.itemView;
        }
        after = new Date();
        has(2, R.id.tv_item2, "'43°58'");
        has(2, R.id.tv_item4, "'116°27'");
        has(3, R.id.tv_item, "'北京'");
        has(4, R.id.tv_item1, "HH:mm");
        has(4, R.id.tv_item2, "yyyy.MM.dd");
        has(5, R.id.tv_item1, "MM");
        has(5, R.id.tv_item2, "yyyy");
        has(5, R.id.tv_item3, "dd");
        has(6, R.id.tv_item1, "'海淀区'");
        has(6, R.id.tv_item2, "yyyy-MM-dd");
        has(6, R.id.tv_item3, "HH:mm");
        has(7, R.id.tv_item1, "EEEE");
        has(7, R.id.tv_item2, "dd");
        has(8, R.id.tv_item1, "'北京'");
        has(8, R.id.tv_item2, "yyyy.MM.dd EEEE");
    }

    @Test
    public void timeRefreshesEachMinuteUntilTheScreenCloses() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        RecyclerView list = new RecyclerView(c.get());
        list.setLayoutManager(new LinearLayoutManager(c.get()));
        WatermarkAdapter adapter = new WatermarkAdapter();
        list.setAdapter(adapter);
        c.get().setContentView(list);
        // A one-element array, so the anonymous observer can increment a count that the enclosing
        // method can see.
        int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                changes[0]++;
            }
        });
        // idleFor moves the paused main looper's clock and runs the delayed tasks that fall due.
        // 61 seconds crosses at least one minute boundary, wherever within the minute the test
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(changes[0] >= 2); // the two templates that show HH:mm, at each new minute
        // Driving the activity through pause, stop and destroy is what must end the per-minute
        // refresh; the count is read only after that.
        c.pause().stop().destroy();
        int closed = changes[0];
        // Three minutes cross at least three minute boundaries, so a refresh still running would
        // raise the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(closed, changes[0]);
    }
}
