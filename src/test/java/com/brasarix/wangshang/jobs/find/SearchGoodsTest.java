/*
 * Seeds two posts by one seller, then searches as a newly signed-up user, first with an empty
 * field and then with one post's item number. The result screen must list only that post with its
 * seller name. The row must be laid out with the picture above the text.
 */
package com.brasarix.wangshang.jobs.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.find.searchgoods.SearchGoodsActivity;
import com.brasarix.wangshang.ui.module.find.searchgoods.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** E27: searching goods by keyword lists the matching posts only; an empty keyword is refused. */
public class SearchGoodsTest extends FindCase {

    @Test
    public void keywordSearchListsMatchingPosts() throws Exception {
        String[] seller = otherUser("茶叶批发");
        post(seller[0], "content=" + URLEncoder.encode("普洱茶饼 货号 PE-2019", "UTF-8"));
        post(seller[0], "content=" + URLEncoder.encode("紫砂壶", "UTF-8"));
        String phone = newPhone();
        signUp(phone, "123456");
        logIn(phone, "123456");

        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        click(search, R.id.search_btn);
        // An empty keyword is refused with this toast.
        assertEquals("请输入产品标签、货号、说说内容或产品名称", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.input_et)).setText("PE-2019");
        // "PE-2019" appears only in the first post's text.
        click(search, R.id.search_btn);
        SearchResultActivity result = nextActivity(SearchResultActivity.class);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.listview);
        idleUntil("the search result", () -> textView(list, "普洱茶饼") != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(textView(list, "紫砂壶"));
        assertNotNull(textView(list, "茶叶批发"));
        // the item fits its grid cell: its picture above its texts
        TextView name = textView(list, "茶叶批发");
        // The name's own row holds pic_iv; the name's top at or below the picture's bottom means
        // the picture sits above it.
        assertTrue(name.getTop() >= ((View) name.getParent()).findViewById(R.id.pic_iv).getBottom());
    }
}
