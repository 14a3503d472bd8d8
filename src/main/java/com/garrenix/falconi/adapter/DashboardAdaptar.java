/*
 * RecyclerView adapter that binds DashboardModel entries to dashboard tiles showing a title, a
 * fence-hit label, a numeric counter and an icon. A tap on a tile forwards that tile's model to
 * the ItemClickListner given to the constructor. The list is held by reference, so changes to it
 * appear only after the caller notifies the adapter.
 */
package com.garrenix.falconi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrenix.falconi.R;
import com.garrenix.falconi.model.DashboardModel;

import java.util.List;

public class DashboardAdaptar extends RecyclerView.Adapter<DashboardAdaptar.ViewHolder>{
    List<DashboardModel> dashList;
    LayoutInflater inflater;

    private ItemClickListner mitemClickListner;


    public DashboardAdaptar(Context context, List<DashboardModel> dashList, ItemClickListner listener) {
        this.dashList = dashList;
        this.mitemClickListner = listener;
        inflater = LayoutInflater.from(context);

    }


    @NonNull
    @Override
    public DashboardAdaptar.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the tile correct layout params while
        // leaving attachment to RecyclerView.
        View view = inflater.inflate(R.layout.custom_dashboardscreen_layout, viewGroup, false);
        DashboardAdaptar.ViewHolder viewHolder = new DashboardAdaptar.ViewHolder(view);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardAdaptar.ViewHolder viewHolder,  int i) {

        DashboardModel currentItem =  dashList.get(i);

        viewHolder.title.setText(currentItem.getTitle());
        viewHolder.fenceHitTitle.setText(currentItem.getFencetitle());
        // String.valueOf turns the counter into text; an int passed straight to setText would be
        // read as a string resource ID.
        viewHolder.vehicleTitle.setText(String.valueOf(currentItem.getCounter()));
        // The model's image value must be a drawable resource ID.
        viewHolder.gridIcon.setImageResource(currentItem.getImage());

        // Captures currentItem at bind time; a rebind after the list changes installs a new
        // listener with the new item.
        viewHolder.itemView.setOnClickListener(v -> {
            mitemClickListner.onItemClick(currentItem);

        });

    }

    @Override
    public int getItemCount() {
        return dashList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView title,vehicleTitle,fenceHitTitle;
        ImageView gridIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textView4);
            vehicleTitle = itemView.findViewById(R.id.textView5);
            fenceHitTitle = itemView.findViewById(R.id.textViewfenceHit);
            gridIcon = itemView.findViewById(R.id.dashboard_image);
        }
    }

    // Click listener interface
    public  interface ItemClickListner{
        public void onItemClick(DashboardModel model);
    }
}
