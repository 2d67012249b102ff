/*
 * Lists app categories vertically, where each DTOCategory entry is either a section title or a row
 * holding a nested RecyclerView. A type of 0 selects the title layout and any other value selects
 * the grid layout. The grid row gets a four-column staggered layout, an AppGridAdapter over that
 * category's apps and a fixed height from its row count. addData replaces the whole content and
 * redraws.
 */
package com.brirator.mvc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirator.R;
import com.brirator.mvc.bean.DTOCategory;
import com.brirator.mvc.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplistAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_SECTION = 0;
    public static final int ITEM_GRID = 1;

    List<DTOCategory> apps = new ArrayList<>();
    public Context context;

    public ApplistAdapter2(Context context){
        this.context = context;
    }

    /**
     * Clears the current items, then copies the given list, so the caller keeps ownership of its
     * list; a null argument fails in addAll.
     */
    public  void addData(List<DTOCategory> list){

        apps.clear();
        apps.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType here is the value getItemViewType returned for that position.
        return viewType == ITEM_SECTION ?
                new AppListSectionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_section, parent, false))
                :
                new AppListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_grid, parent, false));


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The header's width is forced to the screen width, whatever the parent's size.
        if(holder instanceof AppListSectionViewHolder){
            ((AppListSectionViewHolder) holder).sectionTv.setText(apps.get(position).getCategoryStr());

            ((AppListSectionViewHolder) holder).sectionTv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.width, LinearLayout.LayoutParams.WRAP_CONTENT));


        }
        else if(holder instanceof  AppListViewHolder){

            // Each bind builds a new layout manager and adapter for the nested list. Example: 9
            // apps give ceil(9 / 4) = 3 rows and a height of dip2px(100) * 3. Only the apps are
            // counted, not any ad slots AppGridAdapter appends.
            Log.i("cyhcyh9", "position = " + position);
            ((AppListViewHolder) holder).recyclerView.setLayoutManager( new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));

            ((AppListViewHolder) holder).recyclerView.setAdapter(new AppGridAdapter(context, apps.get(position).getDtoApps()));

            // four apps per row, each row 100dp high
            int line = (int) Math.ceil(apps.get(position).getDtoApps().size() * 1.0f / 4);

            ((AppListViewHolder) holder).recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT , ScreenUtil.dip2px(100) * line));

        }



    }

    @Override
    public int getItemViewType(int position) {


        // Only type 0 gives a section title; every other value, including unknown ones, is treated
        // as a grid row.
        return apps.get(position).getType() == 0 ? ITEM_SECTION : ITEM_GRID;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class AppListSectionViewHolder extends RecyclerView.ViewHolder{

        public TextView sectionTv;

        public AppListSectionViewHolder(View itemView) {
            super(itemView);

            sectionTv = (TextView) itemView.findViewById(R.id.section_tv);

        }
    }

    class AppListViewHolder extends RecyclerView.ViewHolder{
        RecyclerView recyclerView;
        public AppListViewHolder(View itemView){
            super(itemView);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.itemapp_recyclerview);

        }
    }
}
