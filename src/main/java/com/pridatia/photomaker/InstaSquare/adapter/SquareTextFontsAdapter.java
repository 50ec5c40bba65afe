/*
 * Lists font file names in a RecyclerView, each row showing the sample text "Abcd" drawn in the
 * font loaded from the asset path "fonts/" plus that name. Tapping a row reads the row's position
 * back from the view tag and applies the same font to SquareMainFragment.textView. The font list
 * and the context are static, so the static view holder's click listener can reach them. Building
 * a new adapter replaces both for every existing holder.
 */
package com.pridatia.photomaker.InstaSquare.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatia.photomaker.InstaSquare.fragments.SquareMainFragment;
import com.pridatia.photomaker.R;

import java.util.ArrayList;

public class SquareTextFontsAdapter extends RecyclerView.Adapter<SquareTextFontsAdapter.MyViewHolder> {


    /**
     * Static so the static MyViewHolder listener can read it; each constructor call overwrites it.
     */
    public static ArrayList<String> fontsaArrayList;

    private static Context mContext;

    public SquareTextFontsAdapter(ArrayList<String> fonts, Context context) {

        fontsaArrayList = fonts;

        mContext = context;

    }

    @Override

    public SquareTextFontsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_font_adapter, parent, false);

        return new SquareTextFontsAdapter.MyViewHolder(view);

    }

    @Override

    public void onBindViewHolder(SquareTextFontsAdapter.MyViewHolder holder, int position) {

        // The position is stored as a string tag and parsed back in onClick; rebinding a reused
        // holder refreshes it.
        holder.textView.setTag("" + position);

        // The typeface is rebuilt on every bind, and unlike the click path, no exception here is
        // caught.
        Typeface myTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fontsaArrayList.get(position));

        holder.textView.setTypeface(myTypeFace);

        holder.textView.setText("Abcd");

    }

    @Override

    public int getItemCount() {

        return fontsaArrayList.size();

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public MyViewHolder(View view) {

            super(view);

            textView = (TextView) view.findViewById(R.id.txtfonts);

            textView.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {

                    // For example, tag "3" selects the fourth font name in the list.
                    int k = Integer.parseInt(v.getTag().toString());

                    try {

                        // Any failure here is only printed, and the main text keeps its current
                        // font.
                        Typeface myTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fontsaArrayList.get(k));

                        SquareMainFragment.textView.setTypeface(myTypeFace);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                }

            });

        }

    }
}
