/*
 * Checks how the multi-select contacts adapter shows and filters contacts. It binds each contact's
 * name and phone into a row and picks the check drawable by whether the contact is in the selected
 * list. It also narrows the contact list by a query on name or phone.
 */
package com.obvitia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvitia.Setter_Getter.Contacts;
import com.obvitia.adapter.MultiSelectAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Sets only name and phone, the two fields the adapter shows and that the filter queries
     * match.
     */
    static Contacts contact(String name, String phone) {
        Contacts contact = new Contacts();
        contact.setName(name);
        contact.setPhone(phone);
        return contact;
    }

    @Test
    public void showsRowsWithTheirCheckAndFilters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        Contacts anna = contact("Anna Lee", "201-555-0101");
        Contacts bob = contact("Bob Ray", "973-555-0199");
        ArrayList<Contacts> contacts = new ArrayList<>(Arrays.asList(anna, bob));
        // The third argument is the selected list and holds only bob, so position 0 (anna) should
        // get the unchecked drawable and position 1 the selected one.
        MultiSelectAdapter adapter = new MultiSelectAdapter(activity, contacts, new ArrayList<>(Arrays.asList(bob)), recyclerView);

        // One holder is bound twice, to positions 0 and 1, so the second bind shows that binding
        // replaces the check drawable.
        MultiSelectAdapter.MyViewHolder row = adapter.onCreateViewHolder(recyclerView, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Anna Lee", row.title.getText().toString());
        assertEquals("201-555-0101", row.phone.getText().toString());
        assertEquals(R.drawable.ucheck, shadowOf(row.img_check.getDrawable()).getCreatedFromResId());
        adapter.onBindViewHolder(row, 1);
        assertEquals(R.drawable.checkbox_selected, shadowOf(row.img_check.getDrawable()).getCreatedFromResId());

        // The filter changes the same list given to the constructor, which is why the test
        // compares that list. "ANN" matches "Anna Lee" despite case, "973" matches only bob's
        // phone, and an empty query brings back both rows.
        adapter.filter("ANN");
        assertEquals(Arrays.asList(anna), contacts);
        adapter.filter("973");
        assertEquals(Arrays.asList(bob), contacts);
        adapter.filter("");
        assertEquals(2, adapter.getItemCount());
    }
}
