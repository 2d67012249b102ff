/*
 * Shows ad entries in a RecyclerView, one row per AdMidBean. Glide loads each row's banner image
 * and app icon, and the name and description text are set directly. Every row uses the same layout
 * and holder type. Clicks on the banner and on the left and right icons are passed, with the row
 * position, to the one listener given through setOnItemClickListener. That listener must be set
 * before any row is clicked, because the handlers call it directly.
 */
package com.brirator.mvc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirator.R;
import com.brirator.mvc.bean.AdMidBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AdRecyAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;

    List<AdMidBean> list = new ArrayList<>();

    public AdRecyAdapter( Context context, List<AdMidBean> list) {
        this.context = context;
        // The caller's list is kept by reference and replaces the empty list from the field
        // initializer, so later changes to it appear after a notify call.
        this.list = list;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        return new AdMidViewHolder(LayoutInflater.from(context).inflate(R.layout.ad_item, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only makes AdMidViewHolder, so every holder takes the first branch.
        if(holder instanceof  AdMidViewHolder)
            ((AdMidViewHolder) holder).bindData(list.get(position), position);
        else
            ((AdMidViewHolder) holder).bindData(list.get(position), position);

    }


    @Override
    public int getItemCount() {

        // A null list yields zero rows, so onBindViewHolder is never asked for an item.
        return list == null ? 0 : list.size();
    }


    class AdMidViewHolder extends RecyclerView.ViewHolder{

        ImageView  ad_img,appicon,lefticon,righticon;
        TextView title,description;

        public AdMidViewHolder(View itemView) {
            super(itemView);
            ad_img = (ImageView) itemView.findViewById(R.id.ad_img);
            appicon = (ImageView) itemView.findViewById(R.id.app_icon);

            lefticon = (ImageView) itemView.findViewById(R.id.iv_left);
            righticon = (ImageView) itemView.findViewById(R.id.iv_right);

            title = (TextView) itemView.findViewById(R.id.ad_title);
            description = (TextView) itemView.findViewById(R.id.description);
        }

        /**
         * Runs on every bind, so a recycled row gets fresh images, text and listeners; the
         * listeners report the position passed at this bind.
         */
        void bindData(AdMidBean adMidBean, final int position){
            Glide.with(context)
                    .load(adMidBean.getImgurl())
                    .into(ad_img);
            Glide.with(context)
                    .load(adMidBean.getAppicon())
                    .into(appicon);
            title.setText(adMidBean.getName());
            description.setText(adMidBean.getBewrite());


            ad_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mClickListener.onItemClick(view, position);
                }
            });

            // The side icons get no image here, only click handling.
            lefticon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mClickListener.onLeftClick(view, position);
                }
            });

            righticon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mClickListener.onRightClick(view, position);
                }
            });

        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onLeftClick(View view, int position);
        void onRightClick(View view, int position);
    }
    private OnItemClickListener mClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mClickListener = onItemClickListener;
    }
}
