/*
 * Shows a list of saved places, one card per PlaceModel, with the title, the straight-line
 * distance from a fixed location in kilometres and, when the "loadImages" setting is on, the first
 * image listed for the place in a bundled JSON asset. Each bind reads the "settings" preferences
 * and the asset again, so a changed setting shows on the next bind. Tapping a card copies every
 * field of that place into the "selectedLocation" preferences, adds the list name, and only then
 * starts UniversalMyLocation.
 */
package com.quaverex.guidetourbexfreeversion.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.R;
import com.quaverex.guidetourbexfreeversion.UniversalMyLocation;
import com.quaverex.guidetourbexfreeversion.models.PlaceModel;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link RecyclerView.Adapter} that can display ArrayList of places.
 */
public class LocationMyListAdapter extends RecyclerView.Adapter<LocationMyListAdapter.ViewHolder> {

    /**
     * Rows are read from this list by adapter position, and getItemCount follows its size.
     */
    final private ArrayList<PlaceModel> localPlaces;
    /**
     * Fixed when the adapter is built; every row's distance is measured from this point.
     */
    private final Location currentLocation;
    final private Context context;
    /**
     * The constructor value is replaced on each bind by the "loadImages" setting, which defaults
     * to false.
     */
    private boolean shouldLoadImages;
    /**
     * Stored under "listName" next to the tapped place so the opened screen knows which list it
     * came from.
     */
    private final String listName;

    public LocationMyListAdapter(ArrayList<PlaceModel> places, Location location, Context mContext, boolean shouldLoadImages, String listName) {
        localPlaces = places;
        context = mContext;
        currentLocation = location;
        this.shouldLoadImages = shouldLoadImages;
        this.listName = listName;
    }

    /**
     * Bindable adapter position to model
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.getTextViewTitle().setText(localPlaces.get(position).getTitle());

        Log.d("DDDDDD", localPlaces.toString());

        // The editor is applied before the activity starts; apply updates the in-memory
        // preferences at once, so the started screen can read the values in the same process.
        holder.getLocationLayout().setOnClickListener(v -> {
            SharedPreferences sp = context.getSharedPreferences("selectedLocation", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Coordinates are stored as strings through String.valueOf, so whoever reads them must
            // parse them back to numbers.
            editor.putString("lat", String.valueOf(localPlaces.get(position).getLatitude()));
            editor.putString("lon", String.valueOf(localPlaces.get(position).getLongitude()));
            editor.putString("attribute", localPlaces.get(position).getAttribute());
            editor.putString("access", localPlaces.get(position).getAccess());
            editor.putString("title", localPlaces.get(position).getTitle());
            editor.putString("link", localPlaces.get(position).getLink());
            editor.putString("description", localPlaces.get(position).getDescription());
            editor.putString("id", localPlaces.get(position).getId());
            editor.putString("listName", listName);
            editor.putString("lastVisit", localPlaces.get(position).getLastVisit());
            editor.putString("placeId", localPlaces.get(position).getPlaceId());
            editor.apply();

            Log.d("DDD", localPlaces.get(position).getDescription());


            context.startActivity(new Intent(context, UniversalMyLocation.class));

        });


        // The provider name is only a label; distanceTo uses just the coordinates set below.
        Location destL = new Location("destL");
        destL.setLatitude(localPlaces.get(position).getLatitude());
        destL.setLongitude(localPlaces.get(position).getLongitude());

        // distanceTo gives metres, so 12345.6 m divided by 1000 is 12.3456 and formats as "12.35
        // km"; the "###.##" pattern has no required integer digit, so 0.5 km shows as ".5 km".
        DecimalFormat df = new DecimalFormat("###.##");
        holder.getTextViewDistance().setText(df.format(currentLocation.distanceTo(destL)/1000) + " km");

        // Read on every bind so a change to the image setting shows without building a new
        // adapter.
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        shouldLoadImages = sp.getBoolean("loadImages", false);

        // When images are off the image view is hidden, so a recycled holder does not keep the
        // picture of an earlier row.
        if(shouldLoadImages){

            // "error" is the value getImageUrl returns when no image URL was found; the next call
            // reads and parses the asset again.
            if(!getImageUrl(position).equals("error")) {
                holder.getImageView().setVisibility(View.VISIBLE);

                // Glide shows the placeholder while loading and the error drawable if the load
                // fails, while the view stays visible.
                Glide.with(context).load(getImageUrl(position)).fitCenter()
                        .error(R.drawable.ic_baseline_error_24)
                        .placeholder(R.drawable.ic_baseline_replay_circle_filled_24)
                        .into(holder.getImageView());
            } else {
                holder.getImageView().setVisibility(View.GONE);
            }
        } else {
            holder.getImageView().setVisibility(View.GONE);
        }
    }


    /**
     * Reads the whole asset line by line into one string (line breaks are dropped, which JSON
     * allows), parses it, and looks up places.images under this place's id. It returns the "url"
     * of the first key the iterator yields, or "error" when the asset can't be read or parsed,
     * there is no "images" object, the id has no entry, or the entry is empty.
     */
    private String getImageUrl(int position){

        String returnUrl ="error";
        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("secret-places.json")));
            StringBuilder builder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }
            reader.close();

            String jsonString = builder.toString();
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject jsonObjectPlaces = jsonObject.getJSONObject("places");
            // A missing "images" object or a malformed image entry is caught here and leaves
            // returnUrl as "error".
            try {
                JSONObject jsonObjectImages = jsonObjectPlaces.getJSONObject("images");

                if (jsonObjectImages.has(localPlaces.get(position).getId())) {

                    JSONObject curLocImages = jsonObjectImages.getJSONObject(localPlaces.get(position).getId());

                    Iterator<String> iterator = curLocImages.keys();

                    // The break stops after the first key, so only one image per place is ever
                    // shown.
                    while (iterator.hasNext()) {

                        String currImgId = iterator.next();
                        Log.d("json", currImgId);
                        returnUrl = curLocImages.getJSONObject(currImgId).getString("url");
                        break;
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return returnUrl;

    }



    // Create a View holder pattern and define how list will look
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return localPlaces.size();
    }


    // Text for each view
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textViewTitle;
        private final CardView locationLayout;
        private final TextView textViewDistance;
        private final ImageView imageView;

        /**
         * Initialize views
         *
         * @param view item view
         */
        public ViewHolder(View view) {
            super(view);

            // Views are looked up once per holder, so binding a recycled holder does not search
            // the layout again.
            textViewTitle = view.findViewById(R.id.title_txt);
            locationLayout = view.findViewById(R.id.location_layout);
            textViewDistance = view.findViewById(R.id.distance_txt);
            imageView = view.findViewById(R.id.image);


        }

        public TextView getTextViewTitle() {
            return textViewTitle;
        }

        public CardView getLocationLayout() {
            return locationLayout;
        }

        public TextView getTextViewDistance() {
            return textViewDistance;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
