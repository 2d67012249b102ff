package com.brirator.mvc.adapter;

import com.brirator.CleanApp;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirator.R;
import com.brirator.mvc.bean.DTOApp;
import com.brirator.mvc.bean.DTOAppGroup;
import com.brirator.mvc.bean.DTOCategory;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionAdaptersTest extends CleanApp {
    Application app = RuntimeEnvironment.getApplication();
    RecyclerView rv = new RecyclerView(app);
    ColorDrawable icon = new ColorDrawable();
    DTOApp qq = new DTOApp(0, "腾讯视频", icon, "com.tencent.qqlive", "video", "");

    @Before
    public void setUp() {
        rv.setLayoutManager(new LinearLayoutManager(app));
    }

    String text(int row, int id) {
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void appListAdapter() {
        rv.setAdapter(new AppListAdapter(R.layout.item_app, R.layout.item_app_section,
                Arrays.asList(new DTOAppGroup(true, "视频"), new DTOAppGroup(qq))));
        assertEquals("视频", text(0, R.id.section_tv));
        assertEquals("腾讯视频", text(1, R.id.item_app_tv));
        assertSame(icon, ((ImageView) rv.getChildAt(1).findViewById(R.id.item_app_iv)).getDrawable());
    }

    @Test
    public void applistAdapter2() {
        ApplistAdapter2 adapter = new ApplistAdapter2(app);
        rv.setAdapter(adapter);
        List<DTOApp> apps = Arrays.asList(qq, new DTOApp(0, "爱奇艺", icon, "com.qiyi.video", "video", ""));
        DTOCategory section = new DTOCategory(0, apps);
        adapter.addData(Arrays.asList(section, new DTOCategory(1, apps)));
        assertEquals(section.getCategoryStr(), text(0, R.id.section_tv));
        RecyclerView grid = rv.getChildAt(1).findViewById(R.id.itemapp_recyclerview);
        assertTrue(grid.getAdapter() instanceof AppGridAdapter);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("爱奇艺", ((TextView) grid.getChildAt(1).findViewById(R.id.item_app_tv)).getText().toString());
    }
}
