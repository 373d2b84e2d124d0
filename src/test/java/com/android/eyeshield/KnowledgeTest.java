/*
 * Drives the discovery tab from the main screen to a topic list and then to an article, checking
 * the shown text first in an English locale and then in a Chinese one. The service is bound before
 * the main screen is built. After that, each click's started intent goes through open, which
 * checks the target class and builds that activity from the intent. The helpers item, text and
 * rows read the text the assertions compare, and article loads the expected body from the app's
 * assets.
 */
package com.android.eyeshield;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.eyeshield.fragment.EyeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Issue 8: eye knowledge and eye food on the discovery page, their lists and articles. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

    @Test
    public void discoveryOpensListsAndArticles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the service's binder so that bindings made by the screens built below resolve
        // to it.
        Host.bindEyeService();
        EyeMainActivity main = Robolectric.buildActivity(EyeMainActivity.class).setup().get();
        // Cleared so that open later sees only the activities that these clicks start.
        shadowOf(main).clearNextStartedActivities(); // the overlay permission screen
        main.findViewById(R.id.new_btn).performClick();
        idle();
        ViewGroup items = main.findViewById(R.id.discovery_layout);
        // item joins title and count with one space, so "News " below means the news item's count
        // text is empty.
        assertEquals("Eye knowledge 3 articles", item(items.getChildAt(0)));
        assertEquals("Eye food 3 articles", item(items.getChildAt(1)));
        assertEquals("News ", item(items.getChildAt(2)));

        // en-US: field 1 and the _tw article
        items.getChildAt(0).performClick();
        // Pops the next started intent from main and fails if it names any other class.
        Activity list = open(main, KnowledgeListActivity.class);
        assertEquals("Eye knowledge", text(list, R.id.title));
        // rows reads only the attached children of the RecyclerView, so this relies on all three
        // rows being laid out.
        assertEquals("[The 20-20-20 rule, Screen distance and lighting, Outdoor time and myopia]",
                rows(list).toString());
        ((RecyclerView) list.findViewById(R.id.knowledge_list_view)).getChildAt(1).performClick();
        Activity detail = open(list, KnowledgeDetailActivity.class);
        assertEquals("Screen distance and lighting", text(detail, R.id.knowledge_title_text));
        // The expected body is read from the asset at run time, so this checks which file and
        // encoding the screen chose, not fixed text.
        assertEquals(article("eye_knowledge_2_tw.txt"), text(detail, R.id.content_text));

        // a CN locale: field 0 and the plain article
        RuntimeEnvironment.setQualifiers("zh-rCN");
        // The list and detail activities opened below are built after the qualifier change, while
        // the item clicked belongs to the main screen built before it.
        items.getChildAt(1).performClick();
        list = open(main, KnowledgeListActivity.class);
        assertEquals("Eye food", text(list, R.id.title));
        assertEquals("[维生素A与夜视, 绿叶蔬菜与黄斑, 深海鱼与视网膜]", rows(list).toString());
        ((RecyclerView) list.findViewById(R.id.knowledge_list_view)).getChildAt(0).performClick();
        detail = open(list, KnowledgeDetailActivity.class);
        assertEquals("维生素A与夜视", text(detail, R.id.knowledge_title_text));
        assertEquals(article("eye_food_1.txt"), text(detail, R.id.content_text));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started intent, asserts its target, and builds the activity from that same
     * intent so its extras reach it. It then idles so work posted during setup has run before any
     * view is read. If nothing was started, next is null and the call fails.
     */
    private static Activity open(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    private static String item(View item) {
        return text(item, R.id.title_discovery) + " " + text(item, R.id.title_num);
    }

    /**
     * Accepts either an Activity or a View as root; any other object fails the cast.
     */
    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static List<String> rows(Activity list) {
        RecyclerView view = list.findViewById(R.id.knowledge_list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            titles.add(text(view.getChildAt(i), R.id.knowledge_item_title));
        }
        return titles;
    }

    /**
     * Reads the whole asset and decodes it as GBK; try-with-resources closes the stream even when
     * decoding throws.
     */
    private static String article(String file) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(file)) {
            return new String(in.readAllBytes(), "GBK");
        }
    }
}
