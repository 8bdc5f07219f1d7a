/*
 * Binds contacts to RecyclerView rows showing name and phone, with a checked or unchecked box
 * depending on whether the contact is in the selected list the caller supplies. The visible list
 * is the caller's own arrayList, which filter changes in place, while arraylist_ is a copy taken
 * in the constructor that filter refills from. The selected list is only read here, and a
 * selection change appears once the caller rebinds the rows.
 */
package com.obvitia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitia.R;
import com.obvitia.Setter_Getter.Contacts;

import java.util.ArrayList;
import java.util.Locale;

public class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.MyViewHolder> implements Filterable {
    Context context;
    /**
     * The caller's list, shared by reference, holding the rows now on screen.
     */
    public ArrayList<Contacts> arrayList = new ArrayList<>();
    /**
     * Selection set owned by the caller; binding only checks membership in it.
     */
    public ArrayList<Contacts> selected_usersList = new ArrayList<>();
    Activity activity;
    Context mContext = context;
    RecyclerView recyclerView;
    /**
     * Copy taken at construction, so contacts the caller adds later are not restored by filter.
     */
    public ArrayList<Contacts> arraylist_;

    @Override
    public Filter getFilter() {
        return null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, phone, alpha_set;

        public ImageView img_check;
        public LinearLayout ln_contact;

        public MyViewHolder(View view) {
            super(view);
            alpha_set = (TextView) itemView.findViewById(R.id.alpha_set);
            title = (TextView) itemView.findViewById(R.id.tv_contact_name);
            phone = (TextView) itemView.findViewById(R.id.tv_contact_number);
            img_check = (ImageView) itemView.findViewById(R.id.img_check_invite);
            ln_contact = (LinearLayout) itemView.findViewById(R.id.ln_contect);
        }
    }

    public MultiSelectAdapter(Activity activity, ArrayList<Contacts> arrayList, ArrayList<Contacts> selected_usersList, RecyclerView recyclerView) {
        this.selected_usersList = selected_usersList;
        this.recyclerView = recyclerView;

        this.arrayList = arrayList;
        this.activity = activity;


        this.arraylist_ = new ArrayList<Contacts>();
        this.arraylist_.addAll(arrayList);
    }

    // Keeps contacts whose name or phone contains the text
    public void filter(String charText) {
        // The query and both fields are lowercased in the default locale, so "ANN" matches "Anna";
        // an empty query brings back every contact from the copy, and "55" keeps any contact whose
        // phone contains "55".
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {
            for (Contacts wp : arraylist_) {
                if (wp.getName().toLowerCase(Locale.getDefault())
                        .contains(charText) || wp.getPhone().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contacts_veiw, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.title.setText(arrayList.get(position).getName());

        holder.phone.setText(arrayList.get(position).getPhone());


        // Membership uses Contacts.equals through List.contains.
        if (selected_usersList.contains(arrayList.get(position))) {
            holder.img_check.setImageResource(R.drawable.checkbox_selected);
        } else {
            holder.img_check.setImageResource(R.drawable.ucheck);
        }

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
