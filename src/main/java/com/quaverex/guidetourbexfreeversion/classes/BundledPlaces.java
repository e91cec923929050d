/*
 * Turns the bundled JSON asset into PlaceModel objects for the map and search screens. The whole
 * asset is read into memory, its places.abandoned_places object is taken, and each member of that
 * object becomes one place, in the order keys() yields them.
 */
package com.quaverex.guidetourbexfreeversion.classes;

import android.content.Context;
import android.util.Log;

import com.quaverex.guidetourbexfreeversion.models.PlaceModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BundledPlaces {

    // Reads places.abandoned_places of the bundled asset with their coordinates; an entry that
    // lacks a required key is skipped.
    public static ArrayList<PlaceModel> load(Context context) {
        ArrayList<PlaceModel> places = new ArrayList<>();
        // try-with-resources closes the reader whether parsing succeeds or throws.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("secret-places.json")))) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                // Line breaks are dropped while joining the lines; JSON needs no whitespace
                // between its tokens.
                stringBuilder.append(line);
            }
            JSONObject abandonedPlaces = new JSONObject(stringBuilder.toString()).getJSONObject("places").getJSONObject("abandoned_places");
            Iterator<String> keys = abandonedPlaces.keys();
            while (keys.hasNext()) {
                try {
                    JSONObject obj = abandonedPlaces.getJSONObject(keys.next());
                    // getString and getDouble throw on a missing key, so every field except
                    // lastVisit and placeId is required. Those two fall back to fixed defaults.
                    places.add(new PlaceModel(obj.getString("id"), obj.getString("access"), obj.getString("attribute"),
                            obj.getString("description"), obj.getDouble("latitude"), obj.getDouble("longitude"),
                            obj.getString("link"), obj.getString("title"), obj.optString("lastVisit", "21.04.2020"),
                            obj.optString("placeId", "SSSSS")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | IOException e) {
            // After a failure here the method returns the places gathered so far. This list is
            // empty unless the failure comes from closing the reader.
            Log.e("JsonParser ", "Exception", e);
        }
        return places;
    }
}
