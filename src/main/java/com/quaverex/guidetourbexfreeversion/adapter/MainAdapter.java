/*
 * Fills one list with two kinds of rows, picked per position by typeVersion: version rows show a
 * version label and its features, and place rows show a title, a collapsible description, an image
 * and an open action. All the lists are read with the same adapter position, and the row count
 * comes from localVersions. Opening a place either copies its fields into the "selectedLocation"
 * preferences and starts UniversalLocation, or, when its placeId is "PREMIUM", opens
 * UpgradeActivity instead. Both row kinds share one layout, and binding hides the variant not in
 * use.
 */
package com.quaverex.guidetourbexfreeversion.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.R;
import com.quaverex.guidetourbexfreeversion.UniversalLocation;
import com.quaverex.guidetourbexfreeversion.UpgradeActivity;
import com.quaverex.guidetourbexfreeversion.models.PlaceModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The lists passed in are parallel: the entry at a given index in each one belongs to the same
 * row.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

    //array to save texts
    final private ArrayList<String> localVersions;
    final private ArrayList<String> localFeatures;
    /**
     * true makes the row a version row and false a place row; it needs an entry for every
     * position.
     */
    final private ArrayList<Boolean> typeVersion;
    final private ArrayList<String> localImgSrc;
    final private ArrayList<String> localImgDescriptionTxt;
    final private ArrayList<String> localImgTitleTxt;
    /**
     * Indexed by adapter position, not by a separate place index, so a place row at position 3
     * reads element 3 even when earlier rows are version rows.
     */
    final private ArrayList<PlaceModel> localPlaces;
    final private Context context;

    public MainAdapter(ArrayList<String> dataVersions, ArrayList<String> dataNewFeatures, ArrayList<String> imgSrc,
                       ArrayList<String> imgTitleTxt, ArrayList<String> imgDescriptionTxt, ArrayList<Boolean> typeVersion, Context mContext, ArrayList<PlaceModel> places) {
        localVersions = dataVersions;
        localFeatures = dataNewFeatures;
        this.typeVersion = typeVersion;
        context = mContext;
        localImgSrc = imgSrc;
        localImgDescriptionTxt = imgDescriptionTxt;
        localImgTitleTxt = imgTitleTxt;
        localPlaces = places;
    }

    //Bind to adapter position to model
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (typeVersion.get(position)) {
            //version description
            holder.getVersionView().setVisibility(View.VISIBLE);
            // There is one view type, so a holder used for a place row may later bind a version
            // row; hiding the other variant keeps only one visible.
            holder.getPlaceView().setVisibility(View.GONE);
            holder.getTextViewVersion().setText(localVersions.get(position));
            holder.getTextViewNewFeatures().setText(localFeatures.get(position));
        } else {

            //my icon title and description
            AtomicBoolean isDescriptionShown = new AtomicBoolean(false);

            holder.getVersionView().setVisibility(View.GONE);
            // The description text and arrows are reset here, so a recycled holder starts from the
            // hidden state like its flag.
            holder.getPlaceView().setVisibility(View.VISIBLE);
            holder.getTextViewShowHideDescription().setText(context.getResources().getString(R.string.show_description));
            holder.getTextViewPlaceDescription().setVisibility(View.GONE);
            holder.getImgHideDescription().setVisibility(View.GONE);
            holder.getImgShowDescription().setVisibility(View.VISIBLE);

            // The flag is created new on each bind and captured by this listener; AtomicBoolean is
            // used as a mutable box because a lambda can only capture effectively final locals.
            holder.getShowHideDescription().setOnClickListener(view -> {
                // Each tap flips between collapsed (show text, description hidden, down-arrow
                // shown) and expanded (hide text, description shown, up-arrow shown).
                if (isDescriptionShown.get()) {
                    isDescriptionShown.set(false);
                    //match Resource String
                    holder.getTextViewShowHideDescription().setText(context.getResources().getString(R.string.show_description));
                    //visibility description, hide arrow
                    holder.getTextViewPlaceDescription().setVisibility(View.GONE);
                    holder.getImgHideDescription().setVisibility(View.GONE);
                    //visibility arrow show
                    holder.getImgShowDescription().setVisibility(View.VISIBLE);
                } else {
                    isDescriptionShown.set(true);
                    holder.getTextViewShowHideDescription().setText(context.getResources().getString(R.string.hide_description));
                    //visibility description, show arrow
                    holder.getTextViewPlaceDescription().setVisibility(View.VISIBLE);
                    holder.getImgHideDescription().setVisibility(View.VISIBLE);
                    //hide arrow show
                    holder.getImgShowDescription().setVisibility(View.GONE);
                }

            });

            holder.getOpenLocation().setOnClickListener(view -> {
                SharedPreferences sp = context.getSharedPreferences("selectedLocation", Context.MODE_PRIVATE);

                // The placeId "PREMIUM" marks a place that can't be opened here; it leads to the
                // upgrade screen and writes nothing to the preferences.
                if(!localPlaces.get(position).getPlaceId().equals("PREMIUM")){
                    SharedPreferences.Editor editor = sp.edit();
                    //show selected place
                    editor.putString("lat", String.valueOf(localPlaces.get(position).getLatitude()));
                    editor.putString("lon", String.valueOf(localPlaces.get(position).getLongitude()));
                    editor.putString("attribute", localPlaces.get(position).getAttribute());
                    editor.putString("access", localPlaces.get(position).getAccess());
                    editor.putString("title", localPlaces.get(position).getTitle());
                    editor.putString("link", localPlaces.get(position).getLink());
                    editor.putString("description", localPlaces.get(position).getDescription());
                    editor.putString("id", localPlaces.get(position).getId());
                    editor.putString("lastVisit", localPlaces.get(position).getLastVisit());
                    editor.putString("placeId", localPlaces.get(position).getPlaceId());
                    // Marks this screen as the one that opened the place; LocationMyListAdapter
                    // writes the same keys but puts "listName" instead of this one.
                    editor.putString("startedType", "main");
                    editor.apply();

                    context.startActivity(new Intent(context, UniversalLocation.class));
                }else {
                    UpgradeActivity.open(context);
                }

            });

            //match position of object image
            holder.getTextViewPlaceTitle().setText(localImgTitleTxt.get(position));
            holder.getTextViewPlaceDescription().setText(localImgDescriptionTxt.get(position));
            // Unlike the saved-places list, this load has no fitCenter, so scaling follows the
            // image view's own settings.
            Glide.with(context).load(localImgSrc.get(position)).
                    error(R.drawable.ic_baseline_error_24).placeholder(R.drawable.ic_baseline_replay_circle_filled_24)
                    .into(holder.getImageViewPlace());

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single layout holds both the version and the place variant; onBindViewHolder switches
        // between them by visibility.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_update_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count comes from localVersions alone, so it needs one entry for every row of
        // either kind, and the other lists are read at those same indices.
        return localVersions.size();
    }

    //Text for each view
    public static class ViewHolder extends RecyclerView.ViewHolder {

        //create views
        private final TextView textViewVersion;
        private final TextView textViewNewFeatures;
        private final TextView textViewShowHideDescription;
        private final CardView cardView;
        private final ImageView imageViewPlace;
        private final TextView textViewPlaceDescription;
        private final TextView textViewPlaceTitle;
        private final LinearLayout placeView;
        private final LinearLayout versionView;
        private final LinearLayout showHideDescription;
        private final LinearLayout openLocation;
        private final ImageView imgHideDescription;
        private final ImageView imgShowDescription;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            //initialize views
            textViewVersion = itemView.findViewById(R.id.update_version_txt);
            textViewNewFeatures = itemView.findViewById(R.id.new_features_txt);
            cardView = itemView.findViewById(R.id.m_card_view);
            imageViewPlace = itemView.findViewById(R.id.place_image);
            textViewPlaceDescription = itemView.findViewById(R.id.img_description_txt);
            textViewPlaceTitle = itemView.findViewById(R.id.img_title_txt);
            textViewShowHideDescription = itemView.findViewById(R.id.s_show_description);
            placeView = itemView.findViewById(R.id.place_variant);
            versionView = itemView.findViewById(R.id.version_variant);
            // This area toggles the description, and the one on the next line opens the place.
            showHideDescription = itemView.findViewById(R.id.ll_show_description);
            openLocation = itemView.findViewById(R.id.ll_open_location);
            imgHideDescription = itemView.findViewById(R.id.img_hide_description);
            imgShowDescription = itemView.findViewById(R.id.img_show_description);

        }

        //get textview version and features
        public TextView getTextViewVersion() {
            return textViewVersion;
        }

        public TextView getTextViewNewFeatures() {
            return textViewNewFeatures;
        }

        public TextView getTextViewShowHideDescription() {
            return textViewShowHideDescription;
        }

        public CardView getCardView() {
            return cardView;
        }

        public ImageView getImageViewPlace() {
            return imageViewPlace;
        }

        public TextView getTextViewPlaceDescription() {
            return textViewPlaceDescription;
        }

        public TextView getTextViewPlaceTitle() {
            return textViewPlaceTitle;
        }

        public LinearLayout getPlaceView() {
            return placeView;
        }

        public LinearLayout getVersionView() {
            return versionView;
        }

        public LinearLayout getShowHideDescription() {
            return showHideDescription;
        }

        public LinearLayout getOpenLocation() {
            return openLocation;
        }

        public ImageView getImgHideDescription() {
            return imgHideDescription;
        }

        public ImageView getImgShowDescription() {
            return imgShowDescription;
        }
    }
}
