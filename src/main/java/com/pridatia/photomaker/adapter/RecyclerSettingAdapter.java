package com.pridatia.photomaker.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatia.photomaker.R;
import com.pridatia.photomaker.bean.AppDataBeans;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerSettingAdapter extends RecyclerView.Adapter<RecyclerSettingAdapter.MyViewHolder>
{

    private Context mContext;
    ArrayList<AppDataBeans> filesModelsArrayList ;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        TextView  AppName;

        public MyViewHolder(View view)
        {
            super(view);
            imageViewIcon = (ImageView) view.findViewById(R.id.AddIcon);
            AppName = (TextView) view.findViewById(R.id.AppName);
        }
    }

    public RecyclerSettingAdapter(Context mContext, ArrayList<AppDataBeans> filesModelsArrayList) {
        this.mContext = mContext;
        this.filesModelsArrayList = filesModelsArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_add_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A failure while loading one row's icon is printed and leaves that icon unset, rather
        // than stopping the list; the name and the tap are bound first.
        try {
            // item is final so the click listener captures this row's own record rather than the
            // position, which may point elsewhere after the list changes.
            final AppDataBeans item = filesModelsArrayList.get(position);
            holder.AppName.setText(item.getAppName());
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    getApp(item.getPackageName());
                }
            });
            Picasso.with(mContext)
                .load(item.getIconPath())
                .into(holder.imageViewIcon);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return filesModelsArrayList.size();
    }



    public void getApp(String str){
        Intent viewIntent =
                new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + str));
        try {
            mContext.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }
}
