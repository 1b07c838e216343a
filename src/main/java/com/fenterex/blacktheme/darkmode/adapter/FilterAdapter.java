/*
 * Shows a list of filter images and turns a tap into a colour choice for the screen overlay. Each
 * tap raises a counter kept by PreferenceSaver; when the raised count reads 1 it is reset and an
 * interstitial ad is loaded behind a blocking progress dialog, otherwise the choice is applied at
 * once. Applying a choice stores the tapped position in FilterGetColor.filtermaincolor and posts
 * EColorChange, which DimService handles by recolouring its tint layer. The position is read when
 * the callback runs, not when the row was bound, so it follows later list changes.
 */
package com.fenterex.blacktheme.darkmode.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenterex.blacktheme.darkmode.R;
import com.fenterex.blacktheme.darkmode.model.EColorChange;
import com.fenterex.blacktheme.darkmode.model.FilterModel;
import com.fenterex.blacktheme.darkmode.utils.PreferenceSaver;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    /**
     * Created on the first tap rather than in the constructor, then reused by every row's
     * listener.
     */
    PreferenceSaver preferenceSaver;
    private static final String TAG = "FilterAdapter";
    /**
     * Each position is also used as an index into FilterGetColor.filtercolor, so this list must
     * not be longer than that array.
     */
    private ArrayList<FilterModel> filterlist;
    private Context context;
    /**
     * Replaced on every tap that starts the ad flow; the listener refers back to this field to
     * show the ad once it has loaded.
     */
    private InterstitialAd fInterstitialAd;

    public FilterAdapter(Context context, ArrayList<FilterModel> filterlist) {
        this.context = context;
        this.filterlist = filterlist;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemfilter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        // A holder that is no longer tied to a row reports NO_POSITION, and binding skips the
        // image then.
        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            viewHolder.img.setImageResource(filterlist.get(viewHolder.getAdapterPosition()).getImg());
        }

        viewHolder.colorCard.setOnClickListener(v -> {
            if (preferenceSaver == null)
                preferenceSaver = new PreferenceSaver(context);

            // The count is raised first and then read back, so the check sees the value just
            // written.
            preferenceSaver.setcount(preferenceSaver.getcount(0) + 1);

            if (preferenceSaver.getcount(0) == 1) {
                // Resetting here, before the ad loads, restarts the cycle even if the load then
                // fails.
                preferenceSaver.setcount(0);

                Dialog progressDialog = new Dialog(context);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.custom_dialog_progress);
                TextView progress_tv = progressDialog.findViewById(R.id.progress_tv);
                progress_tv.setText(context.getString(R.string.showing_ad));
                progress_tv.setTextColor(ContextCompat.getColor(context, R.color.white));
                progress_tv.setTextSize(15);
                if (progressDialog.getWindow() != null)
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The user can't dismiss the dialog; only onAdLoaded and onError close it, so the
                // screen waits for one of them.
                progressDialog.setCancelable(false);
                progressDialog.show();

                fInterstitialAd = new InterstitialAd(context, context.getString(R.string.FB_Interstitial));
                fInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The choice is applied only after the ad closes, so the overlay keeps its
                        // old colour while the ad is on screen.
                        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            FilterGetColor.filtermaincolor = viewHolder.getAdapterPosition();
                            EventBus.getDefault().post(new EColorChange(true));
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A failed load still applies the choice, so a missing ad never blocks the
                        // colour change.
                        progressDialog.dismiss();
                        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            FilterGetColor.filtermaincolor = viewHolder.getAdapterPosition();
                            EventBus.getDefault().post(new EColorChange(true));
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        progressDialog.dismiss();
                        fInterstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                fInterstitialAd.loadAd();
            } else {
                // Taps outside the ad cycle apply the choice immediately, with the same two steps
                // the ad callbacks run.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    FilterGetColor.filtermaincolor = viewHolder.getAdapterPosition();
                    EventBus.getDefault().post(new EColorChange(true));
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return filterlist.size();
    }

    /**
     * Holds the tappable card and the image for one filter row of R.layout.itemfilter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;


        RelativeLayout colorCard;

        ViewHolder(View itemView) {

            super(itemView);
            colorCard = itemView.findViewById(R.id.colorCard);
            img = itemView.findViewById(R.id.img);

        }
    }
}
