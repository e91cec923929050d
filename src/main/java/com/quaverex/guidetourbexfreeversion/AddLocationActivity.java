/*
 * Runs a seven-step form for adding a location, then saves the result as a JSON entry in a file in
 * the app's external files directory. Each step is a ScrollView that a start/open method makes
 * visible, and each step's next or back handler hides it and calls the method for the neighbouring
 * step. The String and position fields carry entered values between steps, so going back shows
 * earlier answers. saveData builds the entry from those fields through makeJSONObject and rewrites
 * the file as the old content plus the new key-value pair. It then opens MoreActivity.
 */
package com.quaverex.guidetourbexfreeversion;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.adapter.SearchAttribute;
import com.quaverex.guidetourbexfreeversion.databases.ListsDatabaseHandler;
import com.quaverex.guidetourbexfreeversion.models.ListModel;
import com.quaverex.guidetourbexfreeversion.models.LocationAttributes;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the add-location form and also handles the navigation drawer's item clicks.
 */
public class AddLocationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Form pages; the step methods keep one of them visible at a time.
     */
    ScrollView name, access, location, attributes, category, savingList, image;
    EditText conditionChecked, description, link, searchBar, latitude, longitude, imageUrlET, newList;
    EditText nameET;
    TextView back2, back3, back4, back5, back6, back7;
    ImageView btnMainBack;
    Button save, next1, next2, next3, next4, next5, next6;
    Spinner spinner, spinnerCategory, spinnerSavingList;
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Wizard state collected step by step; saveData and makeJSONObject read these fields rather
     * than the widgets, so a step must copy its input here before moving on.
     */
    String nameString, accessString, linkString, latitudeString, longitudeString, imageUrlString, attributeString, categoryString, conditionCheckedString, descriptionString, savingListString, idString;
    RecyclerView recyclerView;
    private SearchAttribute attrAdapter;
    /**
     * Backing list shared with attrAdapter; searchAttribute clears and refills this same instance,
     * so it must not be reassigned without also rebuilding the adapter.
     */
    private List<String> currentAttr;
    /**
     * Last chosen spinner positions, passed to setSelection when a step is shown again; int fields
     * start at 0, so the first visit shows the first entry.
     */
    int accessPosition, categoryPosition, savingListPosition;
    /**
     * True only while the saving-list spinner sits on the create-new-list entry; next6 then
     * validates and stores the typed name.
     */
    boolean createNewList;
    /**
     * Created in initialiseStuff; shown and dismissed within saveData.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);

        // No image URL until the image step is saved, so makeJSONObject omits the imageURL key by
        // default.
        imageUrlString = null;
        // Asks for at most one missing permission per call; a grant restarts this activity, which
        // asks for the next one.
        requestPermissionsIfNecessary();
        // Handed to SearchAttribute as its third argument when the attribute step first opens.
        attributeString = "bunker";
        savingListPosition = 0;
        createNewList = false;

        // Called with this activity before the layout's views are looked up.
        UpgradeActivity.open(this);

        // Called before any step runs, so it comes before anything saveData does with the
        // UrbexGuide folder.
        ReadUrbexFile readUrbexFile = new ReadUrbexFile();
        readUrbexFile.createDir(this);

        // Must run first: every step method uses the views and buttons that initialiseStuff looks
        // up.
        initialiseStuff();
        startName();

    }

    /**
     * Shows the first step, refilling fields from saved strings when the user came back from the
     * access step.
     */
    private void startName() {
        name.setVisibility(View.VISIBLE);

        if (nameString != null) {
            nameET.setText(nameString);
        }
        if (conditionCheckedString != null) {
            conditionChecked.setText(conditionCheckedString);
        }
        if (descriptionString != null) {
            description.setText(descriptionString);
        }
        // The default link is filled in by next1 when the field is left blank, so it is not
        // written back into the field; the field stays empty and next1 fills in the default again.
        if (linkString != null) {
            if (!linkString.equals("https://secret-places-av.web.app/")) {
                link.setText(linkString);
            }
        }

        // Assigning the listener again on each visit replaces the old one, since a View keeps one
        // click listener.
        next1.setOnClickListener(v -> {

            // Name, description and condition text are required after trimming; every empty one
            // gets its own error, and the step does not advance.
            if (TextUtils.isEmpty(nameET.getText().toString().trim()) || TextUtils.isEmpty(description.getText().toString().trim()) || TextUtils.isEmpty(conditionChecked.getText().toString().trim())) {
                if (TextUtils.isEmpty(nameET.getText().toString().trim())) {
                    nameET.setError(getResources().getString(R.string.pls_fill_in_everything));
                }
                if (TextUtils.isEmpty(conditionChecked.getText().toString().trim())) {
                    conditionChecked.setError(getResources().getString(R.string.pls_fill_in_everything));
                }
                if (TextUtils.isEmpty(description.getText().toString().trim())) {
                    description.setError(getResources().getString(R.string.pls_fill_in_everything));
                }
            } else {
                // A blank link is stored as the fixed default link, so the saved entry always has
                // a non-empty link.
                if (TextUtils.isEmpty(link.getText().toString().trim())) {
                    linkString = "https://secret-places-av.web.app/";
                } else {
                    linkString = link.getText().toString().trim();
                }
                nameString = nameET.getText().toString().trim();
                conditionCheckedString = conditionChecked.getText().toString().trim();
                descriptionString = description.getText().toString().trim();

                // Hiding this page before starting the next keeps only one step visible.
                name.setVisibility(View.GONE);
                startAccess();
            }

        });
    }

    /**
     * Builds the access spinner; the order of this array must match the switch in onItemSelected.
     */
    private void startAccess() {
        access.setVisibility(View.VISIBLE);

        String[] layers = new String[]{
                getResources().getString(R.string.allowedAccess),
                getResources().getString(R.string.entranceFee),
                getResources().getString(R.string.possibleAccess),
                getResources().getString(R.string.forbiddenAccess),
                getResources().getString(R.string.unknownAccess)
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.new_simple_spinner, layers);
        adapter.setDropDownViewResource(R.layout.new_spinner_item);
        spinner.setAdapter(adapter);
        // Restores the earlier choice; a Spinner reports its selection to the listener after
        // layout, so accessString is set even when the user never touches the spinner.
        spinner.setSelection(accessPosition);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                accessPosition = position;

                // Maps the shown label to a fixed key that does not depend on locale, e.g.
                // position 3 gives "forbidden"; any position past 3 gives "unknown".
                switch (position) {
                    case 0:
                        accessString = "allowed";
                        break;
                    case 1:
                        accessString = "entranceFee";
                        break;
                    case 2:
                        accessString = "possible";
                        break;
                    case 3:
                        accessString = "forbidden";
                        break;
                    default:
                        accessString = "unknown";
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // accessString stays null until the spinner reports a selection, so this toast covers the
        // moment before that callback.
        next2.setOnClickListener(v -> {
            if (TextUtils.isEmpty(accessString))
                Toast.makeText(this, getResources().getString(R.string.pls_select), Toast.LENGTH_LONG).show();
            else {
                access.setVisibility(View.GONE);
                startLocation();
            }

        });

        // Going back keeps accessPosition, so the spinner reopens on the same choice.
        back2.setOnClickListener(v -> {
            access.setVisibility(View.GONE);
            startName();
        });

    }

    /**
     * Latitude and longitude are required; the text must also parse as a double before the step
     * advances.
     */
    private void startLocation() {
        location.setVisibility(View.VISIBLE);

        next3.setOnClickListener(v -> {
            // First pass flags empty fields only; parse checks run only when both are filled.
            if (TextUtils.isEmpty(latitude.getText().toString()) || TextUtils.isEmpty(longitude.getText().toString())) {
                if (TextUtils.isEmpty(latitude.getText().toString())) {
                    latitude.setError(getResources().getString(R.string.pls_fill_in_everything));
                }
                if (TextUtils.isEmpty(longitude.getText().toString())) {
                    longitude.setError(getResources().getString(R.string.pls_fill_in_everything));
                }
            } else {
                latitudeString = latitude.getText().toString();
                longitudeString = longitude.getText().toString();
                // Checks both in order and stops at the first that fails, e.g. "48.2" passes while
                // "4x" gets the error and keeps the step open; the values were already copied to
                // the String fields above.
                for (EditText coordinate : new EditText[]{latitude, longitude}) {
                    try {
                        Double.parseDouble(coordinate.getText().toString());
                    } catch (NumberFormatException e) {
                        coordinate.setError(getResources().getString(R.string.pls_fill_in_everything));
                        return;
                    }
                }

                location.setVisibility(View.GONE);
                startAttributes();
            }
        });

        back3.setOnClickListener(v -> {
            location.setVisibility(View.GONE);
            startAccess();
        });
    }

    /**
     * Builds a fresh list and adapter on every visit, so the search always starts from the full
     * attribute list.
     */
    private void startAttributes() {
        currentAttr = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the current attributeString, which holds the previous choice when
        // the user returns to this step.
        attrAdapter = new SearchAttribute(getApplicationContext(), currentAttr, attributeString);
        recyclerView.setAdapter(attrAdapter);

        attributes.setVisibility(View.VISIBLE);

        // Moves on only when the adapter reports a selection, and stores it as the attribute key
        // for the saved entry.
        next4.setOnClickListener(v -> {
            if (attrAdapter.getSelectedAttribute() != null) {
                attributeString = attrAdapter.getSelectedAttribute();
                attributes.setVisibility(View.GONE);
                startCategory();
            } else {
                Toast.makeText(this, getResources().getString(R.string.pls_select), Toast.LENGTH_SHORT).show();
            }
        });

        // Stores whatever the adapter reports, possibly null, so a later return to this step
        // passes it to the new adapter.
        back4.setOnClickListener(v -> {
            attributeString = attrAdapter.getSelectedAttribute();
            attributes.setVisibility(View.GONE);
            startLocation();
        });

        // An empty search string matches every attribute, so the list is full when the step opens.
        searchAttribute("");

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchAttribute(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds currentAttr from a new LocationAttributes each call, keeping entries that contain
     * the search text as a case-sensitive substring; e.g. "bun" keeps "bunker" and "Bun" does not.
     * Must run after startAttributes has set up currentAttr and attrAdapter.
     */
    private void searchAttribute(String search) {
        LocationAttributes locationAttributes = new LocationAttributes();
        ArrayList<String> attrList = locationAttributes.getAttrList();

        currentAttr.clear();
        for (String attr : attrList) {
            if (attr.contains(search))
                currentAttr.add(attr);
        }
        // The adapter holds the same list object, so this refresh is enough to show the filtered
        // entries.
        attrAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the category spinner; the label order here is what the position switch below relies
     * on.
     */
    private void startCategory() {
        String[] categories = new String[]{
                getResources().getString(R.string.industry_abandoned),
                getResources().getString(R.string.military_abandoned),
                getResources().getString(R.string.other_abandoned),
                getResources().getString(R.string.other)
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.new_simple_spinner, categories);
        adapter.setDropDownViewResource(R.layout.new_spinner_item);
        spinnerCategory.setAdapter(adapter);
        // Reselects the remembered position; as with access, the Spinner's callback then sets
        // categoryString.
        spinnerCategory.setSelection(categoryPosition);

        category.setVisibility(View.VISIBLE);

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryPosition = position;
                // Position order must match the categories array.
                switch (position) {
                    case 0:
                        categoryString = "industry_abandoned";
                        break;
                    case 1:
                        categoryString = "military_abandoned";
                        break;
                    case 2:
                        categoryString = "other_abandoned";
                        break;
                    case 3:
                        categoryString = "other";
                        break;
                    default:
                        categoryString = "unknown";
                }
            }

            // Fallback key when the spinner has nothing selected, so categoryString is not left
            // empty.
            public void onNothingSelected(AdapterView<?> parent) {
                categoryString = "unknown";
            }
        });

        // Opens the saving-list step before hiding this one; categoryString is read later by
        // makeJSONObject, not passed as a parameter.
        next5.setOnClickListener(v -> {
            if (TextUtils.isEmpty(categoryString)) {
                Toast.makeText(this, getResources().getString(R.string.pls_select), Toast.LENGTH_LONG).show();
            } else {
                openSavingList();
                category.setVisibility(View.GONE);
            }
        });

        // Returning rebuilds the attribute step from the full list.
        back5.setOnClickListener(v -> {
            category.setVisibility(View.GONE);

            startAttributes();
        });
    }

    /**
     * Lists choices from the lists database each time the step opens, so a list created on an
     * earlier visit appears here too.
     */
    private void openSavingList() {
        ListsDatabaseHandler listsDatabaseHandler = new ListsDatabaseHandler(this);
        List<ListModel> listsModels = listsDatabaseHandler.getAllLists();

        // Fixed entries: position 0 is no list, 1 creates a new list, 2 is a blank spacer. Stored
        // list titles start at position 3 in the order getAllLists returns them.
        ArrayList<String> names = new ArrayList<>();
        names.add(getResources().getString(R.string.save_in_none));
        names.add(getResources().getString(R.string.create_new_list));
        names.add(" ");

        // E.g. stored lists "Trip" and "Later" give positions 3 and 4, and choosing 4 sets
        // savingListString to "Later".
        for (ListModel currName : listsModels) {
            names.add(currName.getTitle());
        }
        String[] lists = names.toArray(new String[0]);


        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.new_simple_spinner, lists);
        adapter.setDropDownViewResource(R.layout.new_spinner_item);
        spinnerSavingList.setAdapter(adapter);
        // Restores the earlier position, which refers to this rebuilt list of names.
        spinnerSavingList.setSelection(savingListPosition);

        savingList.setVisibility(View.VISIBLE);

        spinnerSavingList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                savingListPosition = position;

                // The name field is visible only for the create-new-list entry.
                switch (position) {
                    case 0:
                        newList.setVisibility(View.GONE);
                        createNewList = false;
                        savingListString = "none";
                        break;
                    case 1:
                        newList.setVisibility(View.VISIBLE);
                        createNewList = true;
                        savingListString = "newList";
                        break;
                    // The spacer cannot stay selected: resetting to position 0 makes the Spinner
                    // report position 0, which sets "none".
                    case 2:
                        spinnerSavingList.setSelection(0);
                        newList.setVisibility(View.GONE);
                        break;
                    // Any stored list: its title, taken from the same names list the spinner
                    // shows, becomes the saving-list value.
                    default:
                        newList.setVisibility(View.GONE);
                        createNewList = false;
                        savingListString = names.get(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                savingListString = "none";
            }
        });

        // savingListString is empty only until the spinner first reports a selection.
        next6.setOnClickListener(v -> {
            if (TextUtils.isEmpty(savingListString)) {
                Toast.makeText(this, getResources().getString(R.string.pls_select), Toast.LENGTH_LONG).show();
            } else {
                // A new list name must be non-empty, not equal to an existing title and not
                // "main"; the first failing rule sets the error and the step stays open.
                if (createNewList) {
                    boolean setError = false;
                    ListsDatabaseHandler listsDBHandler = new ListsDatabaseHandler(
                            this);
                    List<ListModel> currentLists = listsDBHandler.getAllLists();

                    // Exact match after trimming, so "Trip " clashes with "Trip" and "trip" does
                    // not.
                    for (ListModel listModel : currentLists) {
                        if (newList.getText().toString().trim().equals(listModel.getTitle())) {
                            setError = true;
                            break;
                        }
                    }

                    // The emptiness check comes before the duplicate error, so a blank name shows
                    // the fill-in message.
                    if (TextUtils.isEmpty(newList.getText().toString().trim())) {
                        newList.setError(getResources().getString(R.string.pls_fill_in_everything));
                        return;
                    }
                    if (setError) {
                        newList.setError(getResources().getString(R.string.name_already_exists));
                        return;
                    }
                    if (newList.getText().toString().trim().equals("main")) {
                        newList.setError(getResources().getString(R.string.name_not_available));
                        return;
                    }

                    // The current time in milliseconds is stored alongside the new list's name.
                    String currentMillis = String.valueOf(System.currentTimeMillis());

                    ListsDatabaseHandler addListHandler = new ListsDatabaseHandler(this);
                    // The list is written to the database as soon as this step passes, before the
                    // location itself is saved.
                    addListHandler.addList(
                            newList.getText().toString().trim(),
                            currentMillis);
                    // The entry records the new list by its trimmed name, the same text stored in
                    // the database.
                    savingListString = newList.getText().toString().trim();
                    openImage();
                    savingList.setVisibility(View.GONE);
                } else {
                    openImage();
                    savingList.setVisibility(View.GONE);
                }
            }
        });

        // Returns to the category step, which rebuilds its spinner with the remembered position.
        back6.setOnClickListener(v -> {
            savingList.setVisibility(View.GONE);
            startCategory();
        });
    }

    /**
     * Last step: the save button stores the image URL and starts saveData; the image URL is
     * optional.
     */
    private void openImage() {
        image.setVisibility(View.VISIBLE);

        // On the normal path the trimmed text goes into imageUrlString, the page is hidden and
        // saveData runs.
        save.setOnClickListener(v -> {
            if (imageUrlET.getText().toString().equals("") && imageUrlET.getText() == null) {
                imageUrlString = null;
            } else {
                imageUrlString = imageUrlET.getText().toString().trim();
                image.setVisibility(View.GONE);
                saveData();
            }
                }
        );

        // Going back rebuilds the saving-list spinner from the database, including any list just
        // created.
        back7.setOnClickListener(v -> {
            image.setVisibility(View.GONE);
            openSavingList();
        });
    }

    /**
     * Reads the bundled JSON asset, adds the new entry under places.abandoned_places, then appends
     * that entry to the stored .urbex file. Whatever fails, the dialog is dismissed and
     * MoreActivity opens.
     */
    private void saveData() {
        progressDialog.show();
        // The time in milliseconds is both the entry's key in the file and its "id" value.
        idString = String.valueOf(System.currentTimeMillis());
        try {
            // Lines are joined without newlines; that is fine for JSON, where newlines are only
            // whitespace.
            InputStream is = getAssets().open("secret-places.json");
            InputStreamReader iSR = new InputStreamReader(is);
            BufferedReader bR = new BufferedReader(iSR);

            StringBuilder complexData = new StringBuilder();
            for (String line = bR.readLine(); line != null; line = bR.readLine()) {
                complexData.append(line);
            }
            bR.close();
            String jsonData = complexData.toString(); // Whole json

            JSONObject obj = new JSONObject(jsonData);
            // Throws JSONException when "places" is missing, which the outer catch logs, skipping
            // the save.
            JSONObject places = obj.getJSONObject("places");
            JSONObject abandonedPlaces = null;

            // A missing abandoned_places is only logged; with it null the block below is skipped
            // and nothing is written.
            try {
                abandonedPlaces = places.getJSONObject("abandoned_places");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject loc = new JSONObject();

            if (abandonedPlaces != null) {
                try {
                    // Getting the info

                    loc = makeJSONObject(
                            idString,
                            nameString,
                            descriptionString,
                            Double.parseDouble(latitudeString),
                            Double.parseDouble(longitudeString),
                            accessString,
                            attributeString,
                            linkString,
                            conditionCheckedString,
                            savingListString,
                            loc);

                    // Adds the entry to the parsed asset copy in memory only; the asset itself is
                    // not written.
                    abandonedPlaces.put(idString, loc);

                    try {
                        StringBuilder storedPlaces = new StringBuilder(""); // The places saved before

                        //Reading older files
                        try {
                            // Old content is read in full first; a missing file or read error
                            // leaves storedPlaces empty, which selects the create branch below.
                            String filePath = getExternalFilesDir(null).getAbsolutePath() + "/UrbexGuide/secret-places.urbex";
                            File file = new File(filePath);
                            if (file.exists()) {
                                FileInputStream fis = new FileInputStream(file);
                                InputStreamReader isr = new InputStreamReader(fis);
                                BufferedReader bufferedReader = new BufferedReader(isr);

                                String oldLine;
                                while ((oldLine = bufferedReader.readLine()) != null) {
                                    storedPlaces.append(oldLine);
                                }
                                bufferedReader.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reads back the object just stored under idString; this is the same loc
                        // built above.
                        JSONObject currLoc = null;
                        try {
                            currLoc = abandonedPlaces.getJSONObject(idString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Neither branch writes enclosing braces, so the file holds a
                        // comma-separated run of key-value pairs.
                        if (currLoc != null) {
                            // Existing content gets a leading comma before the new pair, e.g.
                            // "1000":{...} becomes "1000":{...},"2000":{...} after a second save.
                            if (!storedPlaces.toString().equals("")) {
                                String newFilePath = getExternalFilesDir(null).getAbsolutePath() + "/UrbexGuide/secret-places.urbex";
                                // The whole old content was read into storedPlaces first and is
                                // rewritten here together with the new entry. The file is opened
                                // for overwrite, not append, so that read must finish before this
                                // line runs.
                                FileOutputStream fO = new FileOutputStream(newFilePath);
                                Writer writer = new OutputStreamWriter(fO);

                                //Writing the data
                                writer.write(storedPlaces.toString() + ",\"" + idString + "\":" + currLoc.toString());

                                writer.close();
                            } else {
                                // With no stored content, the folder is made first so the file can
                                // be opened for writing.
                                String filePath = getExternalFilesDir(null) + File.separator + "UrbexGuide";
                                File urbexGuideDir = new File(filePath);
                                // mkdir creates only the last folder and returns false when it
                                // already exists, so either log line may appear on a normal run.
                                if (urbexGuideDir.mkdir()) {
                                    Log.d("ii", "File created: " + urbexGuideDir.getName());
                                } else {
                                    Log.d("ii", "File already exists.");
                                }

                                // Same path as in the other branch; here the content is a single
                                // pair, with no leading comma.
                                String newFilePath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "UrbexGuide" + File.separator + "secret-places.urbex";
                                FileOutputStream fO = new FileOutputStream(newFilePath);
                                Writer writer = new OutputStreamWriter(fO);

                                //Writing the data
                                writer.write("\"" + idString + "\":" + currLoc.toString());

                                writer.close();
                            }

                            // Shown only when an entry was written; the failure paths show an
                            // error message or nothing.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any write failure shows the exception's message; the activity still
                        // moves on to MoreActivity.
                        Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            Log.e("JsonParser ", "Exception", e);
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("JsonParser ", "Exception", e);
        }

        // Reached after every caught failure too, since all of them are handled inside this
        // method.
        progressDialog.dismiss();
        // Opens MoreActivity after every save attempt, whether or not an entry was written.
        startActivity(new Intent(this, MoreActivity.class));
    }

    /**
     * Fills and returns the given obj, so the caller's loc is the same object. category and
     * imageURL come from fields, not parameters, and conditionChecked goes under the "lastVisit"
     * key. Any JSONException is only printed, so keys may be missing.
     */
    public JSONObject makeJSONObject(String id, String title, String desc, Double lat, Double lon, String access, String attr, String link, String conditionChecked, String savingList, JSONObject obj) {
        try {
            obj.put("access", access);
            obj.put("attribute", attr);
            obj.put("description", desc);
            obj.put("id", id);
            obj.put("latitude", lat);
            obj.put("longitude", lon);
            obj.put("link", link);
            obj.put("title", title);
            obj.put("lastVisit", conditionChecked);
            obj.put("savingList", savingList);
            obj.put("category", categoryString);
            // imageURL is written only once openImage has set the field; otherwise the key is
            // absent.
            if (imageUrlString != null)
                obj.put("imageURL", imageUrlString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Closes an open drawer first. Otherwise it opens MoreActivity without calling super, so back
     * does not finish this activity directly.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(this, MoreActivity.class));
        }
    }

    /**
     * Returns true without inflating a menu, so the toolbar gets no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Starts the activity for the chosen drawer item and closes the drawer; any other id only
        // closes the drawer.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_home:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.nav_finding_locations:
                startActivity(new Intent(this, FindingLocationsActivity.class));
                break;
            case R.id.nav_getting_started:
                startActivity(new Intent(this, GettingStartedActivity.class));
                break;
            case R.id.nav_location_list:
                startActivity(new Intent(this, LocationListActivity.class));
                break;
            case R.id.nav_map:
                startActivity(new Intent(this, MapsActivity.class));
                break;
            case R.id.nav_more:
                startActivity(new Intent(this, MoreActivity.class));
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            default:
                break;
        }
        // Returning true marks the item as handled for every id.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Looks up every widget the steps use, links the toolbar to the drawer and creates the
     * progress dialog; it must run before any step method.
     */
    private void initialiseStuff() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // toggle.syncState draws the drawer icon in its current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Form pages in wizard order; the step methods change their visibility.
        name = findViewById(R.id.name);
        access = findViewById(R.id.access);
        location = findViewById(R.id.location);
        attributes = findViewById(R.id.attributes);
        category = findViewById(R.id.category);
        savingList = findViewById(R.id.saving_list);
        image = findViewById(R.id.image);

        description = findViewById(R.id.description);
        nameET = findViewById(R.id.edit_txt_name);
        link = findViewById(R.id.link);
        searchBar = findViewById(R.id.search_bar);
        latitude = findViewById(R.id.latitude);
        longitude = findViewById(R.id.longitude);
        conditionChecked = findViewById(R.id.condition_checked);
        newList = findViewById(R.id.new_list);
        imageUrlET = findViewById(R.id.image_url_txt);

        next1 = findViewById(R.id.btn_next1); // Name
        next2 = findViewById(R.id.btn_next2); // Choose access
        next3 = findViewById(R.id.btn_next3); // Location
        next4 = findViewById(R.id.btn_next4); // Attributes
        next5 = findViewById(R.id.btn_next5); // Category
        next6 = findViewById(R.id.btn_next6); // Saving list
        save = findViewById(R.id.btn_save); // Image

        back2 = findViewById(R.id.txt_back2);
        back3 = findViewById(R.id.txt_back3);
        back4 = findViewById(R.id.txt_back4);
        back5 = findViewById(R.id.txt_back5);
        back6 = findViewById(R.id.txt_back6);
        back7 = findViewById(R.id.txt_back7);
        btnMainBack = findViewById(R.id.main_back);

        spinner = findViewById(R.id.spinner);
        spinnerCategory = findViewById(R.id.spinner_category);
        spinnerSavingList = findViewById(R.id.spinner_saving_list);
        recyclerView = findViewById(R.id.recycler_view);

        // Reused by saveData.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        // The header back arrow opens MoreActivity at any step; nothing entered is saved.
        btnMainBack.setOnClickListener(view -> startActivity(new Intent(this, MoreActivity.class)));

        // startAttributes assigns its own listener to next4, which replaces this one.
        next4.setOnClickListener(v -> {
            if (attrAdapter.getSelectedAttribute() != null) {
                attributeString = attrAdapter.getSelectedAttribute();
                attributes.setVisibility(View.GONE);
                startCategory();
            } else {
                Toast.makeText(this, getResources().getString(R.string.pls_select), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Each request asks for a single permission, so only grantResults[0] is checked. A grant
     * starts a fresh AddLocationActivity, whose onCreate asks for the next missing permission. The
     * request code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // E.g. fine location granted leads to a new instance that then asks for coarse
            // location, and so on down the chain.
            startActivity(new Intent(this, AddLocationActivity.class));
        } else
            Toast.makeText(this, getResources().getString(R.string.need_permission), Toast.LENGTH_LONG).show();
    }

    /**
     * Asks for the first missing permission in a fixed order: fine location, coarse location, then
     * storage read and write. On Android 10 (API 29) and later the storage checks are skipped once
     * location is granted.
     */
    private void requestPermissionsIfNecessary() {
        // Passed with every request; onRequestPermissionsResult does not compare it.
        final int REQUEST_PERMISSIONS_REQUEST_CODE = 1;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29+ nothing more is requested and the storage branches below are never
            // checked.
            Log.d("EEE", "Android 10+");
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }
}
