/*
 * Lists the user's saved place lists in a RecyclerView and, on a tap, swaps that same RecyclerView
 * over to a LocationMyListAdapter filled with the places of the chosen list. Places for every list
 * come from one store file, UrbexGuide/secret-places.urbex in the app's external files folder. It
 * holds braceless "key":{...} entries, so each reader wraps it in braces before parsing it as one
 * JSONObject. A place belongs to a list when its "savingList" value equals the list title, and
 * "main" stands for all places. Each row's options menu exports or shares a list as a .urbex file
 * built by writeListFile, or deletes a list through ListsDatabaseHandler.
 */
package com.quaverex.guidetourbexfreeversion.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.MoreActivity;
import com.quaverex.guidetourbexfreeversion.MyLocationLists;
import com.quaverex.guidetourbexfreeversion.R;
import com.quaverex.guidetourbexfreeversion.databases.ListsDatabaseHandler;
import com.quaverex.guidetourbexfreeversion.models.ListModel;
import com.quaverex.guidetourbexfreeversion.models.PlaceModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row is one ListModel and is told apart only by its title string. The loaders replace this
 * adapter on the shared RecyclerView, so after a tap the list rows are gone until the screen is
 * built again.
 */
public class LocationListsListAdapter extends RecyclerView.Adapter<LocationListsListAdapter.ViewHolder> {
    /**
     * Row data, read by position at bind time and again when a click runs. Its size is the item
     * count.
     */
    private final List<ListModel> localLists;
    /**
     * The RecyclerView that shows these rows. loadAllPlaces and loadPlacesInList set a new adapter
     * and layout manager on it.
     */
    private final RecyclerView recyclerView;
    private final Context context;
    /**
     * Reference point for sorting places by distance. When it is null, neither loader builds or
     * fills the place list.
     */
    private final Location location;



    /**
     * Holds the title text, the card that opens the list on a tap, and the options text that also
     * anchors the popup menu.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textViewTitle;
        private final CardView locationLayout;
        private final TextView options;

        public ViewHolder(View view) {
            super(view);
            textViewTitle = view.findViewById(R.id.title_txt);
            locationLayout = view.findViewById(R.id.location_layout);
            options = view.findViewById(R.id.txt_options);
        }

        public TextView getTextViewTitle() {
            return textViewTitle;
        }
        public CardView getLocationLayout() {
            return locationLayout;
        }
        public TextView getOptions() {
            return options;
        }
    }

    /**
     * Stores the references as given. The adapter reads the list and location later but never
     * changes them itself.
     */
    public LocationListsListAdapter(List<ListModel> listModels, RecyclerView mRecyclerView, Location mLocation, Context mContext) {
        localLists = listModels;
        recyclerView = mRecyclerView;
        context = mContext;
        location = mLocation;

    }

    /**
     * Builds file names from list titles by dropping every character that Character.isWhitespace
     * accepts. For example, "My Trip 1" becomes "MyTrip1", so the titles "My Trip" and "MyTrip"
     * both map to MyTrip.urbex.
     */
    private static String removeWhiteSpaces(String input)
    {
        // Converting string to character array
        char[] str = input.toCharArray();

        StringBuilder string  = new StringBuilder();
        // Whitespace is tested one char at a time, so tabs and line breaks are removed as well as
        // spaces.
        for (char c : str) {
            if (!Character.isWhitespace(c)) {
                string.append(c);
            }
        }
        return string.toString();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.location_lists_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    /**
     * Chooses one of three row kinds: position 0, a row titled "main", or any other list. The
     * lambdas capture the bound position and look up localLists.get(position) only when clicked,
     * so they act on whatever title sits at that index at that moment.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
                    // Row 0 always shows the localized "all my places" label and opens every
                    // place, whatever title the model at index 0 has. Export and share still pass
                    // that model's own title to writeListFile.
                    if (position == 0) {
            viewHolder.getTextViewTitle().setText(context.getResources().getString(R.string.all_my_places));
            viewHolder.getLocationLayout().setOnClickListener(v -> loadAllPlaces());

    // The main menu offers only export and share. Share errors are caught here and only printed.
    viewHolder.getOptions().setOnClickListener(view -> { PopupMenu popup = new PopupMenu(context, viewHolder.getOptions());
    popup.inflate(R.menu.main_options_menu);
    popup.setOnMenuItemClickListener(item -> {
        switch (item.getItemId()) {
            case R.id.menu_export:
                exportList(localLists.get(position).getTitle());
                return true;

            case R.id.menu_share:
                try {
                    shareList(localLists.get(position).getTitle());
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return false;
        }
    });
    popup.show();

});
        }
                    else  if (localLists.get(position).getTitle().equals("main")) {
            // A "main" row elsewhere in the list behaves like row 0. It gets the same label, opens
            // all places, and has no delete entry.
            viewHolder.getTextViewTitle().setText(context.getResources().getString(R.string.all_my_places));
            viewHolder.getLocationLayout().setOnClickListener(v -> loadAllPlaces());

            viewHolder.getOptions().setOnClickListener(view -> { PopupMenu popup = new PopupMenu(context, viewHolder.getOptions());
        popup.inflate(R.menu.main_options_menu);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_export:
                    exportList(localLists.get(position).getTitle());
                    return true;

                case R.id.menu_share:
                    try {
                        shareList(localLists.get(position).getTitle());
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                default:
                    return false;
            }
        });
        popup.show();

    });
                    }
                    else {

            // Ordinary lists show their stored title as given, and a tap loads only the places
            // whose savingList equals it.
            viewHolder.getTextViewTitle().setText(localLists.get(position).getTitle());

        viewHolder.getLocationLayout().setOnClickListener(v -> loadPlacesInList(localLists.get(position).getTitle()));

        viewHolder.getOptions().setOnClickListener(view -> { PopupMenu popup = new PopupMenu(context, viewHolder.getOptions());
        // This menu adds delete to export and share.
        popup.inflate(R.menu.options_menu);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                // deleteList refuses "main", but that title never reaches this branch.
                case R.id.menu_delete:
                    deleteList(localLists.get(position).getTitle());
                    return true;

                case R.id.menu_export:
                    exportList(localLists.get(position).getTitle());
                    return true;

                // The nested try blocks catch the same two exceptions as the single multi-catch in
                // the other branches.
                case R.id.menu_share:
                    try {
                        try {
                            shareList(localLists.get(position).getTitle());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return true;
            default:
                return false;
            }
        });
        popup.show();

    });
    }

    }

    /**
     * Writes one list as a .urbex file to the app's external files folder under UrbexGuide, named
     * after the list with its whitespace removed, and returns it. Share and export both use it.
     * I/O and JSON errors go to the caller.
     */
    private File writeListFile(String listName) throws IOException, JSONException {
        // "main" copies the whole store byte for byte, with no parsing or filtering. Every other
        // title builds a file from only the matching entries.
        if(listName.equals("main")) {
            String secretPlacesPath = context.getExternalFilesDir(null).getAbsolutePath() + "/UrbexGuide/secret-places.urbex";
            File fileWithinMyDir = new File(secretPlacesPath);


            // Shows a toast when the store is missing but does not stop. Opening the missing file
            // with FileInputStream then throws FileNotFoundException, which is an IOException, so
            // the caller sees it.
            if (!fileWithinMyDir.exists()) {
                Toast.makeText(context, context.getResources().getString(R.string.list_is_empty), Toast.LENGTH_SHORT).show();
            }
            // The output is named after the localized "all my places" string with its whitespace
            // removed, not after "main". It goes into the same UrbexGuide folder as the store.
            String destinationPath = context.getExternalFilesDir(null).getAbsolutePath() + "/UrbexGuide/" + removeWhiteSpaces(context.getResources().getString(R.string.all_my_places)) + ".urbex";
            File destinationFile = new File(destinationPath);

            FileInputStream fis = new FileInputStream(fileWithinMyDir);
            FileOutputStream fos = new FileOutputStream(destinationFile);
            // Copies in 1024-byte chunks and writes only noOfBytesRead bytes each time, so a short
            // final read does not add stale bytes.
            byte[] b = new byte[1024];
            int noOfBytesRead;
            while ((noOfBytesRead = fis.read(b)) != -1) {
                fos.write(b, 0, noOfBytesRead);
            }
            fis.close();
            fos.close();

            return destinationFile;
        }
        else {
            String secretPlacesPath = context.getExternalFilesDir(null).getAbsolutePath() + "/UrbexGuide/secret-places.urbex";
            File fileWithinMyDir = new File(secretPlacesPath);


            // Here a missing store only triggers the toast. The read below is guarded by exists(),
            // so the data stays empty and parses as "{}", and the method writes an empty file and
            // returns it.
            if (!fileWithinMyDir.exists()) {
                Toast.makeText(context, context.getResources().getString(R.string.list_is_empty), Toast.LENGTH_SHORT).show();
            }

            // The destination may be the store's own folder. A list title that becomes
            // "secret-places" once its whitespace is removed names the store file itself.
            String destinationPath = context.getExternalFilesDir(null).getAbsolutePath() + "/UrbexGuide/" + removeWhiteSpaces(listName) + ".urbex";
            File destinationFile = new File(destinationPath);

            // Opening the stream creates or truncates the target file at once, so the file exists
            // even when no entry matched.
            FileOutputStream fileout = new FileOutputStream(destinationFile);
            Writer output = new OutputStreamWriter(fileout);
            StringBuilder sb = new StringBuilder();
            StringBuilder sbSelectedLoc = new StringBuilder();

            try {
                // Read errors inside this block are caught and printed. Whatever text was read up
                // to that point is still parsed below.
                if (fileWithinMyDir.exists()) {
                    FileInputStream fis = new FileInputStream(fileWithinMyDir);
                    InputStreamReader isr = new InputStreamReader(fis);
                    BufferedReader bufferedReader = new BufferedReader(isr);
                    String oldLine;
                    // readLine drops line breaks, so the lines are joined with nothing between
                    // them. Breaks inside JSON values are lost.
                    while ((oldLine = bufferedReader.readLine()) != null) {
                        sb.append(oldLine);

                    }
                    bufferedReader.close();


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("ZZZZZZ", sb.toString());
            String data = sb.toString();
            // Wrapping the entries in braces turns the braceless entries into one parsable object.
            // A trailing comma or other bad text makes the JSONObject constructor throw
            // JSONException to the caller.
            data = "{" + data + "}";
            JSONObject storedPlaces = new JSONObject(data);
            Iterator<String> keys = storedPlaces.keys();
            int writtenEntries = 0;
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    JSONObject loc = storedPlaces.getJSONObject(key);
                    // Each entry needs savingList, title, latitude, longitude, id, attribute,
                    // access, description, link and lastVisit. Unlike the loaders, lastVisit has
                    // no default here, so an entry without it throws and is skipped by the inner
                    // catch.
                    if (loc.getString("savingList").equals(listName)) {
                        String title = loc.getString("title");

                        Double latitude = loc.getDouble("latitude");
                        Double longitude = loc.getDouble("longitude");
                        String id = loc.getString("id");
                        String attribute = loc.getString("attribute");
                        String access = loc.getString("access");
                        String description = loc.getString("description");
                        String link = loc.getString("link");
                        String savingList = loc.getString("savingList");
                        String conditionChecked = loc.getString("lastVisit");

                        // Writes the values just read back into loc, the same object held in
                        // storedPlaces. The output keeps those fields, plus any other keys the
                        // entry already had.
                        makeJSONObject(id, title, description, latitude, longitude, access, attribute, link, conditionChecked, savingList, loc);

                        JSONObject currLoc = null;
                        try {
                            // Looks the entry up again by its "id" value, not by the key it was
                            // found under. When no top-level key equals the id, the exception is
                            // printed, currLoc stays null, and the entry is left out of the file.
                            currLoc = storedPlaces.getJSONObject(id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (currLoc != null) {
                            // writtenEntries counts the entries written so far. Only the first
                            // one goes without a leading comma, so the output keeps the store's
                            // braceless "k":{..},"k":{..} format and can be wrapped the same way
                            // when read.
                            if (writtenEntries == 0) {
                                sbSelectedLoc.append("\"");
                                sbSelectedLoc.append(id);
                                sbSelectedLoc.append("\"");
                                sbSelectedLoc.append(":");
                                sbSelectedLoc.append(currLoc.toString());

                            } else {
                                sbSelectedLoc.append(",\"");
                                sbSelectedLoc.append(id);
                                sbSelectedLoc.append("\"");
                                sbSelectedLoc.append(":");
                                sbSelectedLoc.append(currLoc.toString());


                            }
                            writtenEntries += 1;

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // For two matches, the result looks like "a":{...},"b":{...}. With none, an empty
            // string is written.
            output.write(sbSelectedLoc.toString());
            output.close();
            return destinationFile;
        }
    }

    /**
     * Shares one list's .urbex file through a chooser. The menu handlers catch the errors and only
     * print them.
     */
    public void shareList(String listName) throws IOException, JSONException {
            // Any I/O or JSON error from building the file goes to the caller before an intent is
            // created.
            File destinationFile = writeListFile(listName);
            Intent intentShareFile = new Intent(Intent.ACTION_SEND);
            String mimeType = "text/plain";
            // The authority must match the FileProvider declared in the manifest, and the file must
            // lie under its configured path. Otherwise getUriForFile throws IllegalArgumentException.
            String authority = "com.quaverex.guidetourbex.provider";
            // writeListFile either returns a file it has created or throws, so this check is a
            // guard only.
            if (destinationFile.exists()) {
                Uri imageUri = FileProvider.getUriForFile(
                        context,
                        authority,
                        destinationFile.getAbsoluteFile());
                intentShareFile.setType(mimeType);
                intentShareFile.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The subject and the body text both use the same "share" string that titles the
                // chooser.
                intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                        context.getString(R.string.share));
                intentShareFile.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share));

                context.startActivity(Intent.createChooser(intentShareFile,
                        context. getString(R.string.share)));
            }
    }

    /**
     * Saves the same file that share writes, without a chooser, and tells the user where it is.
     */
    public void exportList(String listName) {
        // Writes the file with the same rules as share, so "main" gets the localized file name.
        try {
            File destinationFile = writeListFile(listName);
            // The long toast shows the absolute path so the user can find the file. Failures only
            // print a stack trace, and no toast appears.
            Toast.makeText(context, context.getResources().getString(R.string.saved) + ": " + destinationFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Only the lists database is touched here. The places whose savingList names this list stay in
     * the store file, and localLists is not changed.
     */
    public void deleteList(String listName) {
        if(listName.equals("main")) {
            Toast.makeText(context, context.getResources().getString(R.string.cant_delete_this_list), Toast.LENGTH_SHORT).show();
        }
        else {
            ListsDatabaseHandler listsDatabaseHandler = new ListsDatabaseHandler(context);
            listsDatabaseHandler.delete(listName);
            Toast.makeText(context, context.getResources().getString(R.string.success_deleted), Toast.LENGTH_SHORT).show();
            // The list screen is started again instead of updating this adapter's rows.
            context.startActivity(new Intent(context, MyLocationLists.class));
        }
    }



    /**
     * Shows every entry of the store, with no savingList filter, sorted by distance from the
     * current location.
     */
    public void loadAllPlaces() {
        Intent local = new Intent();
        local.setAction("service.to.activity.transfer");
        local.putExtra("openedPlaces", true);
        // Broadcasts the "openedPlaces" flag on the "service.to.activity.transfer" action before
        // loading. Whatever receives it is registered elsewhere.
        context.sendBroadcast(local);

        final ProgressDialog pd = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        pd.setCancelable(true);
        pd.setMessage(context.getResources().getString(R.string.please_wait));
        pd.show();
        // Everything below needs a known location for the distance sort.
        if (location != null) {
            ArrayList<PlaceModel> places = new ArrayList<>();
            // The adapter is given the list while it is still empty. Entries added to that same
            // list object become visible through the notifyDataSetChanged call below.
            final LocationMyListAdapter locationListAdapter = new LocationMyListAdapter(places, location, context, false, "main");
            recyclerView.setAdapter(locationListAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            String title, desc, attr, access, link;
            double lat, lon;
            String id;

            JSONObject jsObj;


            try {
                // A missing store throws FileNotFoundException. It is logged by the catch below,
                // and the list stays empty.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(context.getExternalFilesDir(null).getAbsolutePath() + "/UrbexGuide/secret-places.urbex")));
                StringBuilder sb = new StringBuilder();
                String line = bufferedReader.readLine();


                Log.d("SSS", bufferedReader.toString());
                while (line != null) {
                    sb.append(line);

                    line = bufferedReader.readLine();
                    Log.d("TTTTTTTTTT", line + " ");

                }
                bufferedReader.close();
                String data = sb.toString();
                data = "{" + data + "}";
                Log.d("DDD", sb.toString());
                // An empty store parses as "{}", which gives zero places.
                jsObj = new JSONObject(data);
                Log.d("DDD", jsObj.toString());
                Iterator<String> keys = jsObj.keys();
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
                        // title, latitude, longitude, id, attribute, access, description and link
                        // are required. If any one is missing, the inner catch skips only that
                        // entry.
                        JSONObject loc = jsObj.getJSONObject(key);

                        title = loc.getString("title");
                        lat = loc.getDouble("latitude");
                        lon = loc.getDouble("longitude");
                        id = loc.getString("id");
                        attr = loc.getString("attribute");
                        access = loc.getString("access");
                        desc = loc.getString("description");
                        link = loc.getString("link");
                        // Entries written without lastVisit or placeId get these fixed fallback
                        // strings, so PlaceModel always receives non-null values for them.
                        String lastVisit = "21.04.2020";
                        if (loc.has("lastVisit")) {
                            lastVisit = loc.getString("lastVisit");
                        }
                        String placeId = "SSSSS";
                        if (loc.has("placeId")) {
                            placeId = loc.getString("placeId");
                        }
                        places.add(new PlaceModel(id, access, attr, desc, lat, lon, link, title, lastVisit, placeId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs only after the whole parse has succeeded. A parse failure skips it and goes
                // to the catch.
                locationListAdapter.notifyDataSetChanged();

            } catch (JSONException | FileNotFoundException e) {
                Log.e("JsonParser ", "Exception", e);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Sorts in place the same list the adapter holds, nearest first. Each compare builds
            // two Location objects through getDistance.
            Collections.sort(places, (p1, p2) -> Double.compare(getDistance(p1, location), getDistance(p2, location)));
            pd.dismiss();
            // Cancelling the dialog opens MoreActivity with a toast. The listener is attached only
            // after the dialog has been dismissed.
            pd.setOnCancelListener(dialog -> {
                Toast.makeText(context, context.getResources().getString(R.string.canceled), Toast.LENGTH_SHORT).show();
                context.startActivity(new Intent(context, MoreActivity.class));
            });
        }
    }



    /**
     * Shows only the places whose savingList equals listName. The new adapter receives listName
     * and not "main".
     */
    public void loadPlacesInList(String listName) {
        Intent local = new Intent();
        local.setAction("service.to.activity.transfer");
        local.putExtra("openedPlaces", true);
        context.sendBroadcast(local);

        final ProgressDialog pd = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        pd.setCancelable(true);
        pd.setMessage(context.getResources().getString(R.string.please_wait));
        pd.show();
        // With no location, no adapter is set and the dialog stays up. It can still be cancelled,
        // because the listener below is attached in both cases.
        if (location != null) {
            ArrayList<PlaceModel> places = new ArrayList<>();
            final LocationMyListAdapter locationListAdapter = new LocationMyListAdapter(places, location, context, false, listName);
            recyclerView.setAdapter(locationListAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Parsing, filtering and sorting all happen here before the dialog is dismissed.
            loadLocations(listName, places, location, locationListAdapter);
            pd.dismiss();
        }
        pd.setOnCancelListener(dialog -> {
            Toast.makeText(context, context.getResources().getString(R.string.canceled), Toast.LENGTH_SHORT).show();
            context.startActivity(new Intent(context, MoreActivity.class));
        });
    }


    /**
     * Reads and parses the store in the same way as loadAllPlaces. The savingList test comes after
     * every field has been read, so an entry of another list that lacks a required field is also
     * just skipped with a printed trace.
     */
    private void loadLocations(String listName, ArrayList<PlaceModel> places, Location location, LocationMyListAdapter locationListAdapter) {
        String title, desc, attr, access, link, savingList;
        double lat, lon;
        String id;
        JSONObject loc;

        JSONObject jsObj;

        try {
            FileInputStream fis = new FileInputStream(new File(context.getExternalFilesDir(null).getAbsolutePath() + "/UrbexGuide/secret-places.urbex"));
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);

            }
            bufferedReader.close();
            String data = sb.toString();
            // The stored entries have no outer braces, so adding them makes the text one JSON
            // object.
            data = "{" + data + "}";
            jsObj = new JSONObject(data);
            Iterator<String> keys = jsObj.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    loc = jsObj.getJSONObject(key);

                    title = loc.getString("title");
                    // savingList is required here. An entry without it throws and is skipped even
                    // when it is meant for "main".
                    savingList = loc.getString("savingList");

                    lat = loc.getDouble("latitude");
                    lon = loc.getDouble("longitude");
                    id = loc.getString("id");
                    attr = loc.getString("attribute");
                    access = loc.getString("access");
                    desc = loc.getString("description");
                    link = loc.getString("link");
                    String lastVisit="21.04.2020";
                    if(loc.has("lastVisit")) {
                        lastVisit = loc.getString("lastVisit");
                    }
                    String placeId="SSSSS";
                    if(loc.has("placeId")) {
                        placeId = loc.getString("placeId");
                    }
                    // Exact, case-sensitive match. "Trip" and "trip" are different lists.
                    if (savingList.equals(listName)) {
                        places.add(new PlaceModel(id, access, attr, desc, lat, lon, link, title, lastVisit, placeId));

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            locationListAdapter.notifyDataSetChanged();

        } catch (JSONException | FileNotFoundException e) {
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even when the read failed, and an empty list then sorts trivially.
        Collections.sort(places, (p1, p2) -> Double.compare(getDistance(p1, location), getDistance(p2, location)));

    }



    /**
     * Returns the distance in meters from homeLoc to the place, using Location.distanceTo. The
     * float result is widened to double for Double.compare.
     */
    private double getDistance(PlaceModel placeModel, Location homeLoc) {
        // The provider name only labels the temporary Location. Only its latitude and longitude
        // are set.
        Location destLoc = new Location("destL");
        destLoc.setLatitude(placeModel.getLatitude());
        destLoc.setLongitude(placeModel.getLongitude());
        return   homeLoc.distanceTo(destLoc);

    }


    @Override
    public int getItemCount() {
        // Counts every ListModel, including the one at index 0 that is always shown as "all my
        // places".
        return localLists.size();
    }


    /**
     * Puts the ten fields into obj and returns that same object, not a copy. If a put throws, the
     * rest are skipped, the trace is printed, and obj comes back partly updated.
     */
    public JSONObject makeJSONObject(String id, String title, String desc, Double lat, Double lon,
                                     String access, String attr, String link,
                                     String conditionChecked, String savingList, JSONObject obj) {
        try {
            obj.put("access", access);
            obj.put("attribute", attr);
            obj.put("description", desc);
            obj.put("id", id);
            obj.put("latitude", lat);
            obj.put("longitude", lon);
            obj.put("link", link);
            obj.put("title", title);
            // The value passed as conditionChecked is stored under "lastVisit", the key
            // writeListFile reads it from.
            obj.put("lastVisit", conditionChecked);
            obj.put("savingList", savingList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


}
