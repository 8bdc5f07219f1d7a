/*
 * Binds a list of Events to RecyclerView rows showing the title, date, time, location and days
 * left. filter narrows the shown rows by title from a snapshot taken in the constructor. A tap on
 * a row starts Events_Details_Activity with every field of that event as extras.
 */
package com.obvitia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvitia.R;
import com.obvitia.Setter_Getter.Events;
import com.obvitia.activity.Events_Details_Activity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the events list. A tap on a row opens Events_Details_Activity with that event.
 */
public class Event_Adapter extends RecyclerView.Adapter<Event_Adapter.MyViewHolder> {
    Context context;
    /**
     * This is the caller's own list, not a copy, so filter clears and refills the caller's list as
     * well.
     */
    ArrayList<Events> arrayList;
    // The full set, kept so that an empty query brings every event back
    ArrayList<Events> arraylist_;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, date, time, location, day_left;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) itemView.findViewById(R.id.tv_event_title);
            date = (TextView) itemView.findViewById(R.id.date);
            time = (TextView) itemView.findViewById(R.id.time);
            location = (TextView) itemView.findViewById(R.id.event_location);
            day_left = (TextView) itemView.findViewById(R.id.day_left);
        }
    }

    public Event_Adapter(ArrayList<Events> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        // The snapshot is taken only once. Events added to the caller's list later are not in it
        // and disappear at the next filter.
        this.arraylist_ = new ArrayList<Events>();
        this.arraylist_.addAll(arrayList);
    }

    // Keeps events whose title contains the text, in any case
    public void filter(String charText) {
        // Lowercasing both sides makes "gala" match "Spring Gala". An empty query keeps every
        // event, because every title contains "".
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        for (Events wp : arraylist_) {
            if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                arrayList.add(wp);
            }
        }
        // The whole list is redrawn, since rows may have been both removed and restored.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Events events = arrayList.get(position);
        holder.title.setText(events.getTitle());
        holder.date.setText(events.getEventDate());
        holder.time.setText(events.getEventTime());
        holder.location.setText(events.getLocation());
        // For example, "0" shows "Today" and "5" shows "5 Days Left".
        holder.day_left.setText(events.getEventDayLeft().equalsIgnoreCase("0") ? "Today" : events.getEventDayLeft() + " Days Left");
        // The listener captures this row's event, and a recycled holder gets a new listener each
        // time it is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Events_Details_Activity.class);
                intent.putExtra("ID", events.getEventId());
                intent.putExtra("TITLE", events.getTitle());
                intent.putExtra("Content", events.getContent());
                intent.putExtra("EventDate", events.getEventDate());
                intent.putExtra("EventTime", events.getEventTime());
                intent.putExtra("Day_Left", events.getEventDayLeft());
                intent.putExtra("InvitationType", events.getInvitationType());
                intent.putExtra("Location", events.getLocation());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
