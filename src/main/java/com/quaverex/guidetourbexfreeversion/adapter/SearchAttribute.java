/*
 * Shows attribute codes as a single-choice list: each row gives the localized name and the code,
 * and the row whose code matches the current selection gets the highlight colour. A tap records
 * that code and redraws both the previously highlighted row and the tapped row. The choice is kept
 * as a code string rather than a position, so callers read it through getSelectedAttribute and can
 * preset it from the constructor.
 */
package com.quaverex.guidetourbexfreeversion.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.R;
import com.quaverex.guidetourbexfreeversion.models.LocationAttributes;

import java.util.List;

public class SearchAttribute extends RecyclerView.Adapter<SearchAttribute.ViewHolder> {
    private final Context mContext;
    private final List<String> attr;
    /**
     * The position last highlighted; it changes when the matching row is bound or when a row is
     * tapped.
     */
    private int selectedItem;
    private String selectedAttributeString;

    public SearchAttribute(Context context, List<String> list, String lastSelectedItemString) {
        mContext = context;
        attr = list;
        // selectedItem starts at 0 and becomes the row of the restored attribute when that row is
        // bound, so the first tap redraws the row that was highlighted before.
        selectedItem = 0;
        setSelectedAttribute(lastSelectedItemString);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.attribute_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A new mapper on each bind; getResourceString turns the code into a string resource id.
        LocationAttributes locationAttributes = new LocationAttributes();

        //current attribute from list
        String  currentAttr = attr.get(position);

        //set text from attribute

        holder.attrName.setText(mContext.getResources().getString(locationAttributes.getResourceString(currentAttr)));
        // The idOO resource text is followed directly by the code, with no separator added.
        holder.attrID.setText(String.format("%s%s", mContext.getResources().getString(R.string.idOO), currentAttr));

        //set text color
        holder.attrName.setTextColor(mContext.getResources().getColor(R.color.white));
        holder.attrID.setTextColor(mContext.getResources().getColor(R.color.hint_white));

        //set background color
        if (selectedAttributeString.equals(currentAttr)) {
            selectedItem = position;
            holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.cardview_background));
        } else {
            holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.background));
        }

        //get info of selected item
        holder.itemLayout.setOnClickListener(view -> {
            // The new code is stored before notifying, so both rebound rows compare against it.
            // previousItem is read before selectedItem is overwritten, and tapping the row that is
            // already highlighted notifies the same position twice and leaves it highlighted.
            setSelectedAttribute(currentAttr);
            int previousItem = selectedItem;
            selectedItem = position;
            notifyItemChanged(previousItem);
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return attr.size();
    }

    //view holder class
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView attrName;
        TextView attrID;

        ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            attrName = itemView.findViewById(R.id.attr_name);
            attrID = itemView.findViewById(R.id.attr_id);
        }
    }


    public String getSelectedAttribute() {
        Log.d("attrTST", selectedAttributeString);
        return selectedAttributeString;
    }

    /**
     * Redraws nothing; a highlight set through this method shows only when rows are next bound.
     */
    public void setSelectedAttribute(String selectedAttributeString) {
        this.selectedAttributeString = selectedAttributeString;
    }
}
