/*
 * Imports location data from the URI this activity is opened with into a new named list. onCreate
 * reads the whole content into fileContent. On save, the entered name is checked, then
 * createNewListInDB rejects duplicate names and "main" and adds the list to the database. saveList
 * then tags each imported location with the list name and merges it into
 * UrbexGuide/secret-places.urbex in the app's external files folder. Below Android 10, storage
 * permissions are requested one at a time.
 */
package com.quaverex.guidetourbexfreeversion;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaverex.guidetourbexfreeversion.databases.ListsDatabaseHandler;
import com.quaverex.guidetourbexfreeversion.models.ListModel;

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
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadUrbexFile extends AppCompatActivity {

    Button saveButton;
    EditText nameEditText;
    /**
     * The whole input with its line breaks removed. It stays empty when the URI cannot be opened
     * or read, and an empty value makes the save button show an error toast.
     */
    String fileContent;
    /**
     * Set from the trimmed name field on each save click and written into every imported location
     * as "savingList".
     */
    String listName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_urbex_file);
        requestPermissionsIfNecessary();

        UpgradeActivity.open(this);

        createDir(this);

        saveButton = findViewById(R.id.btn_save);
        nameEditText = findViewById(R.id.edit_txt_name);

        fileContent = "";
        listName = "";

        InputStream inputStream;
        try {
            // A FileNotFoundException leaves fileContent empty, and the check in the click handler
            // then reports it.
            inputStream = getContentResolver().openInputStream(getIntent().getData());
            fileContent = getStringFromInputStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        saveButton.setOnClickListener(view -> {
            listName = nameEditText.getText().toString().trim();
            // If both are empty, only the name error shows. The toast appears only when a name is
            // given but no content was read.
            if (fileContent.equals("") || listName.equals("")) {
                if (listName.equals("")) {
                    nameEditText.setError(getResources().getString(R.string.please_fill_out_this_field));
                } else {
                    Toast.makeText(ReadUrbexFile.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            } else {
                createNewListInDB();
            }
        });

    }

    private void saveList() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // Existing content is read first because the write below replaces the file instead
                // of appending to it. readLine drops line breaks, so the old content is joined
                // into one line. A missing file or a read error leaves the builder empty, which
                // selects the fresh-write branch.
                File file = new File(getExternalFilesDir(null).getAbsolutePath() + "/UrbexGuide/secret-places.urbex");
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    InputStreamReader isr = new InputStreamReader(fis);
                    BufferedReader bufferedReader = new BufferedReader(isr);

                    String oldLine;
                    while ((oldLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(oldLine);
                    }
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The file holds JSON members with no outer braces, for example "a":{...},"b":{...}.
            // Braces are added here to parse it, and removeFirst and removeLastChar below strip them
            // again.
            JSONObject importedObject = new JSONObject("{" + fileContent + "}");
            Iterator<String> iterator = importedObject.keys();

            while (iterator.hasNext()) {
                try {
                    String result = iterator.next();
                    // A value that is not a JSON object throws here. The catch inside the loop
                    // skips only that key, so the other locations are still tagged.
                    JSONObject loc = importedObject.getJSONObject(result);
                    loc.put("savingList", listName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Example: {"a":{"x":1,"savingList":"Trip"}} becomes "a":{"x":1,"savingList":"Trip"}.
            // An object with no keys, "{}", becomes an empty string.
            String oneRem = removeFirst(importedObject.toString());
            String lastRem = removeLastChar(oneRem);
            // Old and new members are joined with a comma. For example, "a":{...} and "b":{...}
            // are written as "a":{...},"b":{...}.
            if (!stringBuilder.toString().equals("")) {
                FileOutputStream fileOut = new FileOutputStream(getExternalFilesDir(null) + "/UrbexGuide/secret-places.urbex");
                Writer output = new OutputStreamWriter(fileOut);
                output.write(stringBuilder.toString() + "," + lastRem);
                output.close();
            } else {
                File urbexGuideDir = new File(getExternalFilesDir(null) + File.separator + "UrbexGuide");
                // mkdir returns false both when the folder exists and when it cannot be made.
                // Either way only a log line is written, and the file write below then succeeds or
                // throws.
                if (urbexGuideDir.mkdir()) {
                    Log.d("ii", "File created: " + urbexGuideDir.getName());
                } else {
                    Log.d("ii", "File already exists.");
                }
                	FileOutputStream fileOut = new FileOutputStream(getExternalFilesDir(null).getAbsolutePath() + File.separator + "UrbexGuide" + File.separator + "secret-places.urbex");
                    Writer output = new OutputStreamWriter(fileOut);
                    output.write(lastRem);
                    output.close();
            }


            Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved), Toast.LENGTH_LONG).show();
            // MoreActivity is started only after a successful write; this activity is not
            // finished.
            Intent intent = new Intent(ReadUrbexFile.this, MoreActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            // Any parse or write failure ends here. The list row that createNewListInDB already
            // added stays in the database.
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void createNewListInDB() {
        boolean setError = false;
        ListsDatabaseHandler listsDBHandler = new ListsDatabaseHandler(ReadUrbexFile.this);
        List<ListModel> allListsList = listsDBHandler.getAllLists();
        // Names are compared trimmed and case-sensitively, so with "Trip" stored, "trip" is
        // accepted.
        for (ListModel listModel : allListsList) {
            if (nameEditText.getText().toString().trim().equals(listModel.getTitle())) {
                setError = true;
                break;
            }
        }

        if (setError) {
            nameEditText.setError(getResources().getString(R.string.name_already_exists));
        } else if (nameEditText.getText().toString().trim().equals("main")) {
            nameEditText.setError(getResources().getString(R.string.name_not_available));
        } else {
            // The current time in milliseconds is passed to addList together with the name.
            String currentMillis = String.valueOf(System.currentTimeMillis());
            ListsDatabaseHandler addListHandler = new ListsDatabaseHandler(ReadUrbexFile.this);
            addListHandler.addList(nameEditText.getText().toString().trim(), currentMillis);

            // saveList runs only after both name checks pass and the row has been added.
            saveList();
        }
    }

    private String getStringFromInputStream(InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        String retStr = "";
        try {

            // The input is decoded as UTF-8, the charset the app writes its files in, and its line
            // breaks are removed.
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // retStr is assigned only after the whole stream has been read, so an IOException
            // mid-read returns "" instead of partial text.
            retStr = sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return retStr;
    }

    /**
     * substring(1) throws on an empty string. saveList passes JSONObject.toString(), which is
     * always at least "{}".
     */
    public String removeFirst(String input) {
        return input.substring(1);
    }

    /**
     * For "}", which is what removeFirst leaves of "{}", this returns "".
     */
    private String removeLastChar(String input) {
        return input.substring(0, input.length() - 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Each request asks for a single permission, so the first result is that one. A grant
        // continues with the next missing permission; a denial finishes the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
            requestPermissionsIfNecessary();
        } else {
            Toast.makeText(this, getResources().getString(R.string.need_permission), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void requestPermissionsIfNecessary() {
        final int REQUEST_PERMISSIONS_REQUEST_CODE = 1;
        // On Android 10 (API 29) and above no storage permission is requested. Below it, read
        // storage and then write storage are requested, one per call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("EEE", "Android 10+");
        } else if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { READ_EXTERNAL_STORAGE },
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Uses only its context argument, so MyLocationLists can call it on an instance that was never
     * started. mkdirs creates UrbexGuide and any missing parent folders. An existing folder is
     * left alone, and a failed creation only shows a toast.
     */
    public void createDir(Context context) {
        File urbexGuideDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/UrbexGuide");
        if (!urbexGuideDir.exists()) {
            if (!urbexGuideDir.mkdirs()) {
                Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
