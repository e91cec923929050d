/*
 * Shows a list of PlaceModel entries as RecyclerView cards, each with a title, a background
 * colour, a click action and an optional image. Entries whose placeId is "PREMIUM" get a lighter
 * card and open UpgradeActivity when tapped. Tapping any other entry first writes that place's
 * fields to the "selectedLocation" preferences and then starts UniversalLocation, which receives
 * the place only through those preferences. The image URL for each row is found by reading and
 * parsing the bundled "secret-places.json" asset: the "images" section is tried first, then
 * "abandoned_places".
 */
package com.quaverex.guidetourbexfreeversion.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.quaverex.guidetourbexfreeversion.UniversalLocation;
import com.quaverex.guidetourbexfreeversion.UpgradeActivity;
import com.quaverex.guidetourbexfreeversion.models.PlaceModel;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationListAdapter  extends RecyclerView.Adapter<LocationListAdapter.ViewHolder> {
    /**
     * The caller's list itself is kept, not a copy, so getItemCount and binding always see its
     * current contents.
     */
    private final ArrayList<PlaceModel> localPlaces;
    private final Context context;
    /**
     * Not final because onBindViewHolder replaces it with the "loadImages" setting on every bind.
     */
    private boolean shouldLoadImages;

    /**
     * Written to the preferences under the key "startedType" whenever a non-premium row is tapped.
     */
    private final String startedFromType;
    public LocationListAdapter(ArrayList<PlaceModel> placeModels, Context mContext, boolean shouldLoadImages, String startedFromType) {
        localPlaces = placeModels;
        context = mContext;
        this.shouldLoadImages=shouldLoadImages;
        this.startedFromType= startedFromType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.location_list_item, viewGroup, false);

        return new ViewHolder(view);
    }
    @SuppressLint("UseCompatLoadingForColorStateLists")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder,  final int position) {
        // placeId is compared with equals, so every model in the list needs a non-null placeId.
        final String placeId=localPlaces.get(position).getPlaceId();
        viewHolder.getTextViewTitle().setText(localPlaces.get(position).getTitle());
        CardView cardView = viewHolder.getLocationLayout();
        // "PREMIUM" is a sentinel placeId that marks locked entries rather than real places.
        if (placeId.equals("PREMIUM")) {
            cardView.setCardBackgroundColor(context.getColor(R.color.cardview_background_light));

        } else {
            cardView.setCardBackgroundColor(context.getColor(R.color.cardview_background));

        }
        // The listener keeps the position and placeId from the bind that created it, and later
        // binds replace it.
        viewHolder.getLocationLayout().setOnClickListener(view -> {
            SharedPreferences sharedPreferencesSelectedLocation = context.getSharedPreferences("selectedLocation", Context.MODE_PRIVATE);

            if(! placeId.equals("PREMIUM")) {
                // apply stores the values in memory at once and writes them to disk in the
                // background, so the activity started next can read them. Coordinates are stored
                // as strings, for example 52.5 becomes "52.5".
                sharedPreferencesSelectedLocation.edit()
                        .putString("lat", String.valueOf(localPlaces.get(position).getLatitude()))
                        .putString("lon", String.valueOf(localPlaces.get(position).getLongitude()))
                        .putString("attribute", localPlaces.get(position).getAttribute())
                        .putString("access", localPlaces.get(position).getAccess())
                        // the name of the location
                        .putString("title", localPlaces.get(position).getTitle())
                        //url of the location
                        .putString("link", localPlaces.get(position).getLink())
                        // description
                        .putString("description", localPlaces.get(position).getDescription())
                        // id
                        .putString("id", localPlaces.get(position).getId())
                        // last visit date
                        .putString("lastVisit", localPlaces.get(position).getLastVisit())
                        //placeId
                        .putString("placeId", localPlaces.get(position).getPlaceId())
                        //startedType
                        .putString("startedType",startedFromType)

                        .apply();


                // The intent has no extras, so the chosen place must already be in the preferences
                // before this line runs.
                Intent intent = new Intent(context, UniversalLocation.class);

                context.startActivity(intent);
            }else {
                UpgradeActivity.open(context);
            }
        });

        SharedPreferences sharedPreferences= context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // This overwrites the constructor's shouldLoadImages value on every bind, so images are
        // shown only while this setting is on and a URL is found.
        shouldLoadImages = sharedPreferences.getBoolean("loadImages", false);
        // Each call to getImageUrl reads and parses the whole asset again, so a row that shows an
        // image does this twice.
        if (shouldLoadImages && !getImageUrl(position).equals("error")) {
            viewHolder.getImageView().setVisibility(View.VISIBLE);
        // Glide shows the placeholder while loading, shows the error drawable if the load fails,
        // and scales the image to fit inside the view.
        Glide.with(context).load(getImageUrl(position)).fitCenter()
                .error(R.drawable.ic_baseline_error_24)
                .placeholder(R.drawable.ic_baseline_replay_circle_filled_24)
                .into(viewHolder.getImageView());
        }else {
            // GONE rather than INVISIBLE, so the card takes no space for a missing image.
            viewHolder.getImageView().setVisibility(View.GONE);
        }
    }
    //get the url of the first image of a location from the json (either from the images section or from the abandoned places)
    //IMPORTANT: if there is no image, the function will return "error"
    private String getImageUrl(int position) {
        //save the url in this String
        String returnString = "error";
        //try: get the image url
        try {
            //load the file "secret-places.json"
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("secret-places.json")));

            // read contents of the file into a string
            StringBuilder sb = new StringBuilder();
            // readLine drops line terminators, so the lines are joined with no newlines, which
            // JSON tolerates between tokens.
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            reader.close();

            String jsonString = sb.toString();

            // parse the JSON string into a JSONObject
            JSONObject json = new JSONObject(jsonString);

            // look for key "places"
            JSONObject places = json.getJSONObject("places");

            try {
                // If "images" is missing, this throws and the "abandoned_places" lookup below is
                // skipped as well, so the result stays "error".
                JSONObject imagesJSO = places.getJSONObject("images");

                //check if the current location is part of the images section:
            if (imagesJSO.has(localPlaces.get(position).getId())) {
                Log.d("DDDDDDD", "0000000000");

                // The place's id is the key, and its value must be an object of image entries.
                JSONObject currLocImg = imagesJSO.getJSONObject(localPlaces.get(position).getId());

                //only the first image in the object is used
                Iterator<String> keys = currLocImg.keys();
                if (keys.hasNext()) {
                    try {


                        String k = keys.next();
                        Log.d("json", k);
                        // Each image entry must be an object holding "url". Any other shape
                        // throws, is caught just below, and leaves "error".
                        returnString=  currLocImg.getJSONObject(k).getString("url");
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            } else {
                //get the object "abandoned_places"
                JSONObject abandonedPlaces = places.getJSONObject("abandoned_places");
                //get the object named after the id of the location
                JSONObject imagePlace = abandonedPlaces.getJSONObject(localPlaces.get(position).getId());
                // An empty imageURL counts as no image. For example, {"imageURL": ""} leaves the
                // result as "error". A place id that is absent here makes the previous line throw,
                // which the inner catch handles.
                if (imagePlace.has("imageURL") && !imagePlace.getString("imageURL").equals("")) {
                    //get the imageURL from the object
                    returnString = imagePlace.getString("imageURL");
                }
            }
            } catch (JSONException e) {
                // A lookup failure is only logged, so a row with no image simply hides its
                // ImageView.
                e.printStackTrace();
            }

        } catch (JSONException | IOException e) {
            // A missing or unreadable asset, or invalid top-level JSON, ends here and also gives
            // "error".
            e.printStackTrace();
        }

        // Callers check for the no-image case by comparing this value with "error" as a string.
        return returnString;
    }


    @Override
    public int getItemCount() {
        // Counts every entry, including "PREMIUM" ones.
        return localPlaces.size();
    }

    /**
     * Looks up the child views once per inflated row, so rebinding a recycled row repeats no
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textViewTitle;
        private final CardView locationLayout;
        private final TextView textViewDistance;
        private final ImageView imageView;
        public ViewHolder(View view) {
            super(view);

            // These ids must exist in location_list_item. Otherwise findViewById returns null and
            // the getters pass that null on.
            textViewTitle = view.findViewById(R.id.title_txt);
            locationLayout = view.findViewById(R.id.location_layout);
            textViewDistance= view.findViewById(R.id.distance_txt);
            imageView=view.findViewById(R.id.image);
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
        public ImageView getImageView() {return imageView;}
    }

}
