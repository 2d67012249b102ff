/*
 * Fills a grid with app entries followed by up to three ad slots taken from the shared static list
 * AdFromServer.adInfolists. getItemCount and onBindViewHolder both read that list, so its size
 * must not change between a count and the binds that follow without a notify. App rows use a
 * captured position: a click sends a broadcast and logs analytics events. For entries of type
 * "video" it also opens AdMiddleActivity when AdVpnService.vpnStatus is 1, or DialogOpenActivity
 * otherwise. Ad rows store their slot number as the view tag; a click reads it back and acts on
 * the ad's type.
 */
package com.brirator.mvc.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirator.R;
import com.brirator.capture.vpn.AdVpnService;
import com.brirator.mvc.activity.AdMiddleActivity;
import com.brirator.mvc.activity.DialogOpenActivity;
import com.brirator.mvc.activity.TodayHotInfoActivity;
import com.brirator.mvc.base.App;
import com.brirator.mvc.bean.DTOApp;
import com.brirator.mvc.utils.SystemUtil;
import com.brirator.net.AdFromServer;
import com.brirator.net.ToastUtils;
import com.brirator.updateapp.UpdateService;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AppGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<DTOApp> list;

    public AppGridAdapter(Context context,List<DTOApp> list){
        this.context =context;
        this.list = list;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null root, the item layout's own layout_width and layout_height are not applied,
        // and the layout manager's default params are used instead.
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, null));
    }

    /**
     * Example: 5 apps and 2 ads give 7 items. Positions 0 to 4 bind apps, 5 binds ad slot 1 and 6
     * binds ad slot 2, so the slot 3 branch is reached only when at least three ads exist.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // the ad slots follow the app entries
        if(list.size() == position && AdFromServer.adInfolists.size()!=0){
            ((GridViewHolder) holder).bindAdInfo(1);
        }else if(list.size() + 1 == position && AdFromServer.adInfolists.size()!=0){
            ((GridViewHolder) holder).bindAdInfo(2);
        }else if(list.size() + 2 == position && AdFromServer.adInfolists.size()!=0){
            ((GridViewHolder) holder).bindAdInfo(3);
        }else if(holder instanceof GridViewHolder){
            ((GridViewHolder) holder).bindData(list.get(position), position);
        }else
            ((GridViewHolder) holder).bindData(list.get(position), position);

    }

    @Override
    public int getItemCount() {

        // Math.min caps the ads at three, so only the first three entries ever show; with one ad
        // the count is list.size() + 1 and only slot 1 is bound.
        if(AdFromServer.adInfolists.size() !=0){
            return  list.size() + Math.min(AdFromServer.adInfolists.size(), 3); // three ad slots
        }

        return list.size();
    }

    class GridViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView name;
        LinearLayout  item_app_lin;

        public GridViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_app_iv);
            name = (TextView) itemView.findViewById(R.id.item_app_tv);
            item_app_lin = (LinearLayout) itemView.findViewById(R.id.item_app_lin);
        }

        void bindData(final DTOApp dtoApp, final int position){
            // App icons are set directly from drawables held by DTOApp, not loaded by URL as the
            // ad icons in this same view are.
            icon.setImageDrawable(dtoApp.getAppIcon());
            name.setText(dtoApp.getAppName());
            // The app click handler uses the captured position, not this tag; the tag is read only
            // by the ad handler, which sets its own.
            item_app_lin.setTag(position);

            item_app_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The broadcast goes out on every app click, before any check on the list or
                    // the app type.
                    Intent intent1 = new Intent("com.brirator.hint.CHANGE");
                    context.sendBroadcast(intent1);



                    if(list != null && list.size() > 0){


                        Log.i("cyhcyh", "position = " + position);
                        // Event "100" counts every app click; positions 0 to 3 also log one event
                        // each below, and later positions log only this one.
                        MobclickAgent.onEvent(context,"100");

                        if(position == 0){
                            MobclickAgent.onEvent(context,"01_5");
                        }else if(position == 1){
                            MobclickAgent.onEvent(context,"01_6");
                        }else if(position == 2){
                            MobclickAgent.onEvent(context,"01_7");
                        }else if(position == 3){
                            MobclickAgent.onEvent(context,"01_8");
                        }

                        // Only entries whose type is "video" open anything; other apps only
                        // produce the broadcast and the events.
                        if("video".equals(list.get(position).getAppType())){

                            // A vpnStatus of 1 sends the user to AdMiddleActivity with the package
                            // name, app name and deeplink as extras; any other value opens
                            // DialogOpenActivity instead.
                            if(AdVpnService.vpnStatus == 1){
                                Intent intent = new Intent( context, AdMiddleActivity.class);
                                intent.putExtra("apppkg", list.get(position).getPackageName());
                                intent.putExtra("appname", list.get(position).getAppName());
                                Log.i("cyh999", "adapter depplink = " +  list.get(position).getDeeplinkUrl());
                                intent.putExtra("deeplink",  list.get(position).getDeeplinkUrl());
                                context.startActivity(intent);

                            }else {
                                // Started from the application context rather than an Activity,
                                // which Android requires to carry FLAG_ACTIVITY_NEW_TASK.
                                Intent intent = new Intent(App.getInstance(), DialogOpenActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                App.getInstance().startActivity(intent);

                            }

                        }

                    }

                }
            });
        }

        /**
         * index is the 1-based slot number from onBindViewHolder, so index - 1 is its position in
         * adInfolists: slot 1 shows entry 0.
         */
        void bindAdInfo(int index){

            if(AdFromServer.adInfolists.size()!=0){

                Picasso.with(context).load(AdFromServer.adInfolists.get(index - 1 ).getImageurl()).into(icon);
                name.setText(AdFromServer.adInfolists.get(index - 1).getTitle());
                // The slot number stored here is what the click handler switches on, since the
                // listener reads it back from the clicked view.
                item_app_lin.setTag(index);


                item_app_lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each case reads a fixed entry from adInfolists at click time: 0 for slot
                        // 1, 1 for slot 2 and 2 for slot 3. The ad acted on is the one shown only
                        // if the list has not changed since binding, and any other tag does
                        // nothing.
                        switch ( (Integer)(v.getTag())){
                            case 1:
                                MobclickAgent.onEvent(context, "009");
                                Log.i("cyh66", "点击了广告 imagelinkurl = " + AdFromServer.adInfolists.get(0).getLinkurl());
                                // Type 1 opens TodayHotInfoActivity with the link URL and a
                                // fromwhere of 2 (3 and 4 for slots 2 and 3), type 2 downloads the
                                // link URL, and type 3 opens or downloads an app. Any other type
                                // does nothing beyond the event.
                                int type1 = AdFromServer.adInfolists.get(0).getType();
                                if(type1 == 1) {
                                    Intent in = new Intent(context, TodayHotInfoActivity.class);
                                    in.putExtra("url", AdFromServer.adInfolists.get(0).getLinkurl());
                                    in.putExtra("fromwhere", 2);
                                    context.startActivity(in);
                                }
                                if(type1 == 2){
                                    try {
                                        Log.i("cyh222", "linkurl = " + AdFromServer.adInfolists.get(0).getLinkurl());
                                        // Any exception from building the download is caught and
                                        // shown as a toast instead of reaching the caller; on
                                        // success a toast includes the ad's title.
                                        UpdateService.Builder.create(AdFromServer.adInfolists.get(0).getLinkurl())
                                                .build(context);

                                        ToastUtils.showToast(context ,"正在下载" + AdFromServer.adInfolists.get(0).getTitle());

                                    }catch (Exception e){
                                        ToastUtils.showToast(context ,"缺少读写权限，请到设置中打开");
                                    }

                                }

                                if(type1 == 3){

                                    // getAppname is passed as the package name to test; if that
                                    // package is installed, the link URL is opened with
                                    // ACTION_VIEW and the system picks the handler.
                                    if(SystemUtil.isPkgInstalled(context, AdFromServer.adInfolists.get(0).getAppname())){
                                        Uri uri = Uri.parse(AdFromServer.adInfolists.get(0).getLinkurl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                    }else {
                                        try {
                                            // When the package is not installed, the download uses
                                            // getApplink, not the link URL that type 2 uses.
                                            UpdateService.Builder.create(AdFromServer.adInfolists.get(0).getApplink())
                                                    .build(context);
                                            ToastUtils.showToast(context ,"正在下载" + AdFromServer.adInfolists.get(0).getTitle());
                                        }catch (Exception e){
                                            ToastUtils.showToast(context ,"缺少读写权限，请到设置中打开");
                                        }

                                    }

                                }

                                break;
                            case 2:
                                // Slot 2 follows slot 1's steps with entry 1, event "011" and a
                                // fromwhere of 3.
                                MobclickAgent.onEvent(context, "011");
                                Log.i("cyh66", "点击了广告 imagelinkurl = " + AdFromServer.adInfolists.get(1).getLinkurl());
                                int type2 = AdFromServer.adInfolists.get(1).getType();

                                if(type2 ==1) {
                                    Intent in = new Intent(context, TodayHotInfoActivity.class);
                                    in.putExtra("url", AdFromServer.adInfolists.get(1).getLinkurl());
                                    in.putExtra("fromwhere", 3);
                                    context.startActivity(in);
                                }

                                if(type2 ==2) {
                                    try {
                                        UpdateService.Builder.create(AdFromServer.adInfolists.get(1).getLinkurl())
                                                .build(context);
                                        ToastUtils.showToast(context ,"正在下载" + AdFromServer.adInfolists.get(1).getTitle());
                                    }catch (Exception e){
                                        ToastUtils.showToast(context ,"缺少读写权限，请到设置中打开");
                                    }

                                }

                                if(type2 ==3){

                                    if(SystemUtil.isPkgInstalled(context, AdFromServer.adInfolists.get(1).getAppname())){
                                        Uri uri = Uri.parse(AdFromServer.adInfolists.get(1).getLinkurl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                    }else {
                                        try {
                                            UpdateService.Builder.create(AdFromServer.adInfolists.get(1).getApplink())
                                                    .build(context);
                                            ToastUtils.showToast(context ,"正在下载" + AdFromServer.adInfolists.get(1).getTitle());
                                        }catch (Exception e){
                                            ToastUtils.showToast(context ,"缺少读写权限，请到设置中打开");
                                        }

                                    }

                                }

                                break;
                            case 3:
                                // Slot 3 follows slot 1's steps with entry 2, event "013" and a
                                // fromwhere of 4, and writes no log line.
                                MobclickAgent.onEvent(context, "013");

                                int type3 = AdFromServer.adInfolists.get(2).getType();

                                if(type3 == 1) {

                                    Intent in = new Intent(context, TodayHotInfoActivity.class);
                                    in.putExtra("url", AdFromServer.adInfolists.get(2).getLinkurl());
                                    in.putExtra("fromwhere", 4);
                                    context.startActivity(in);
                                }
                                if(type3 == 2){

                                    try {
                                        UpdateService.Builder.create(AdFromServer.adInfolists.get(2).getLinkurl())
                                                .build(context);
                                        ToastUtils.showToast(context ,"正在下载" + AdFromServer.adInfolists.get(2).getTitle());
                                    }catch (Exception e){
                                        ToastUtils.showToast(context ,"缺少读写权限，请到设置中打开");
                                    }
                                }

                                if(type3 == 3){

                                    if(SystemUtil.isPkgInstalled(context, AdFromServer.adInfolists.get(2).getAppname())){
                                        Uri uri = Uri.parse(AdFromServer.adInfolists.get(2).getLinkurl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                    }else {
                                        try {
                                            UpdateService.Builder.create(AdFromServer.adInfolists.get(2).getApplink())
                                                    .build(context);
                                            ToastUtils.showToast(context ,"正在下载" + AdFromServer.adInfolists.get(2).getTitle());
                                        }catch (Exception e){
                                            ToastUtils.showToast(context ,"缺少读写权限，请到设置中打开");
                                        }

                                    }

                                }

                                break;
                            default:
                                break;
                        }
                    }
                });

            }

        }


    }

}
