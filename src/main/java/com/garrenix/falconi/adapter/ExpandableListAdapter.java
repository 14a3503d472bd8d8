/*
 * Feeds an ExpandableListView from a header list and a map from each header to its children. Group
 * positions index the header list, and child lookups go through the header's map entry. MenuModel
 * as shown has no equals or hashCode, so the map finds children only under the very instances held
 * in the header list.
 */
package com.garrenix.falconi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garrenix.falconi.R;
import com.garrenix.falconi.model.MenuModel;

import java.util.HashMap;
import java.util.List;

/**
 * Drawer adapter: the headers, each with the children mapped to it (none when mapped to null or
 * absent). Rows show menuName.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<MenuModel> listDataHeader;
    private HashMap<MenuModel, List<MenuModel>> listDataChild;

    public ExpandableListAdapter(Context context, List<MenuModel> listDataHeader,
                                 HashMap<MenuModel, List<MenuModel>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosititon) {
        // Unlike getChildrenCount this has no null check, so it may only be called for a header
        // that has a child list, with a position below that list's size.
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, valid only while the lists stay unchanged; hasStableIds
        // returning false tells the view not to rely on them across changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout, and only its text is reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group_child, parent, false);
        }
        TextView txtListChild = convertView.findViewById(R.id.lblListItem);
        txtListChild.setText(getChild(groupPosition, childPosition).menuName);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MenuModel> children = listDataChild.get(listDataHeader.get(groupPosition));
        // A header mapped to null, or missing from the map, counts as zero children, so it shows
        // as a leaf and getChild is never asked for it.
        return children == null ? 0 : children.size();
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group_header, parent, false);
        }
        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(getGroup(groupPosition).menuName);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
