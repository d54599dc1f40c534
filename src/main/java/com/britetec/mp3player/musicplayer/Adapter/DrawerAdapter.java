package com.britetec.mp3player.musicplayer.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Object.DrawerItems;
import com.britetec.mp3player.musicplayer.R;

import java.util.ArrayList;

/**
 * Adapter for the left drawer menu; selection is tracked by each item's own index, not by list
 * position.
 */
public class DrawerAdapter extends BaseAdapter {

    /**
     * Marker for "nothing selected"; no real item index may equal it, or that item would never
     * show as selected.
     */
    public static final int MM_Default_value = -99;
    private Context context = null;
    private ArrayList<DrawerItems> navDrawerItems;
    private LayoutInflater inflater = null;
    private int selectedIndex = MM_Default_value;

    public DrawerAdapter(Context context) {
        this.context = context;
        this.navDrawerItems = new ArrayList<DrawerItems>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /***
     * This method replaces the local set of drawer menu items and refreshes the list
     * @param data - The drawer menu data that is to be setup
     */
    public void doRefresh(ArrayList<DrawerItems> data) {
        // The given list is stored by reference, so later changes to it by the caller reach the
        // adapter too.
        this.navDrawerItems = data;
        notifyDataSetChanged();
    }

    /***
     * This method is called internally to get the adapters local data set as the navDrawerItems
     * @return - A reference to the adapters local navDrawerItems data set
     */
    public ArrayList<DrawerItems> getDataSet() {
        return navDrawerItems;
    }

    /***
     * This method is to be used to retrieve the selected index of the left Drawer Menu's Adapter
     * @return - the selected index retrieved from the  Adapter
     */
    public int getSelectedIndex() {
        return (selectedIndex);
    }

    /***
     * This method is to be used to setup the selected index of the left Drawer Menu's Adapter
     * @param selectedIndex - to set the selected index of the  Adapter
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Refreshing here makes the highlight move as soon as the selection changes.
        notifyDataSetChanged();
    }

    /***
     * This method looks up the drawer item matching the selected index
     * @return - the matching item, or null if none is selected or found
     */
    public DrawerItems getSelectedItem() {
        // Returns the first item whose index equals the selection, or null when nothing is selected or no item matches.
        DrawerItems returnItem = null;

        if (this.selectedIndex != MM_Default_value) {
            for (int i = 0; i < this.navDrawerItems.size(); i++) {
                if (this.navDrawerItems.get(i).getIndex() == this.selectedIndex) {

                    returnItem = this.navDrawerItems.get(i);
                    break;
                }
            }
        }

        return (returnItem);
    }

    @Override
    public int getCount() {
        return this.navDrawerItems.size();
    }

    @Override
    public DrawerItems getItem(int position) {
        return this.navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItems dItem = null;
        View vi = convertView;

        //ViewHolder pattern used to reuse inflated views
        final ViewHolder holder;

        if (convertView == null) {

            vi = inflater.inflate(R.layout.drawer_list_item, parent, false);

            //Time to initialize the view holder and associate it with the view
            holder = new ViewHolder();

            //Time to initialize each view in it
            holder.ll_container = (LinearLayout) vi.findViewById(R.id.ll_container);
            holder.item_text = (TextView) vi.findViewById(R.id.item_text);
            holder.item_icon = (ImageView) vi.findViewById(R.id.item_icon);
            holder.ll_main = (LinearLayout) vi.findViewById(R.id.ll_main);


            //Once initialized
            vi.setTag(holder);
        } else {
            //first get the view holder and then populate the view for rendering
            holder = (ViewHolder) vi.getTag();
        }

        //Retrieve data from MenuItem set
        dItem = getItem(position);

        holder.item_text.setText(dItem.getTitle());
        // The item's index is kept on the text view, so click handlers can read it without the
        // position.
        holder.item_text.setTag(dItem.getIndex());
        holder.item_icon.setImageResource(dItem.getDefaultIcon());


        // Every branch sets all three colours, so a recycled row never keeps the highlight of
        // another item.
        if ((selectedIndex != MM_Default_value) && (selectedIndex == dItem.getIndex())) {
            holder.ll_container.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
            holder.item_text.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            holder.ll_main.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.ll_container.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            holder.item_text.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            holder.ll_main.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        }

        return vi;
    }


    /*************************************************************************************************************************************
     * Holder/Wrapper
     *
     * This class will contain all ListView objects of the row layout.
     *
     * Customized ViewHolder is used for the performance reason = reuse views in ListView during scrolling.
     *
     */
    public static class ViewHolder {

        public LinearLayout ll_container;
        public LinearLayout ll_main;
        public TextView item_text; // Menu item descriptive text view
        public ImageView item_icon; // Menu icon image view

    }
}
