/*
 * Shows apps grouped under section headers through BaseSectionQuickAdapter. Header rows show the
 * group's header text, and item rows show the app's icon and name with a left margin computed from
 * the screen width.
 */
package com.brirator.mvc.adapter;

import android.widget.LinearLayout;

import com.brirator.R;
import com.brirator.mvc.bean.DTOApp;
import com.brirator.mvc.bean.DTOAppGroup;
import com.brirator.mvc.utils.ScreenUtil;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AppListAdapter extends BaseSectionQuickAdapter<DTOAppGroup, BaseViewHolder> {


    public AppListAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);

    }

    @Override
    protected void convertHead(BaseViewHolder helper, DTOAppGroup item) {
        helper.setText(R.id.section_tv, item.header);

    }

    @Override
    protected void convert(BaseViewHolder helper, DTOAppGroup item) {

       final  DTOApp dtoApp = item.t;

        helper.setImageDrawable(R.id.item_app_iv ,dtoApp.getAppIcon());
        helper.setText(R.id.item_app_tv, dtoApp.getAppName());




        LinearLayout  ll = (LinearLayout)  helper.getView(R.id.item_app_lin);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams ) ll.getLayoutParams();
        // The width left after 680 is split five ways: a width of 1080 gives (1080 - 680) / 5 =
        // 80, and a width below 680 makes the margin negative.
        lp.leftMargin = (ScreenUtil.width-680)/5;
        ll.setLayoutParams(lp);
    }
}
