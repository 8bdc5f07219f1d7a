/*
 * Shows a customer's saved payment cards in a ListView, with a star on the primary card and a
 * brand logo picked from the card type text, and lets the user delete a card or make one primary.
 * Each change updates the screen first: a handler copies the cards into a new list, clears the
 * shared list and puts a fresh adapter on the same ListView, then sends a form POST through the
 * app's Volley queue. getParams reads the id fields when Volley builds the request, so a handler
 * must set those fields before the request is queued. Deleting the primary card only shows an
 * information dialog, and tapping delete on the only card makes it primary instead of removing it.
 */
package com.obvitia.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvitia.App.AppController;
import com.obvitia.R;
import com.obvitia.common.Shaved_shared_preferences;
import com.obvitia.payment_list.Item;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter extends ArrayAdapter<Item> {

    Context context;
    /**
     * Scratch list that a handler fills with copied cards and hands to the replacement adapter;
     * afterwards it is pointed at the cleared cards list.
     */
    private List<Item> newCards;
    /**
     * The same list the ArrayAdapter was given, so getItem(position) and cards.get(position) read
     * the same entry; handlers clear it in place once they have copied it.
     */
    private List<Item> cards;
    private Activity activity;
    /**
     * -1 means no row; getView sets it to the last primary row drawn, and the click handlers set
     * it to the tapped row.
     */
    private int selectedPosition = -1;
    /**
     * These ids are empty until a click handler copies them from the tapped card; both server
     * calls send whatever they hold at that moment.
     */
    String CustomerProfileId = "";
    String CustomerPaymentProfileId = "";
    String SessionToken = "";
    String FollowerId = "";
    String PaymentMethodId = "";
    /**
     * Handlers swap the adapter on this ListView instead of notifying this adapter.
     */
    ListView listView;
    Shaved_shared_preferences shaved_shared_preferences;

    /**
     * The activity serves for inflating rows, loading images, and as the owner of dialogs and
     * toasts; objects is kept by reference, not copied.
     */
    public ListViewAdapter(Activity context, int resource, List<Item> objects, ListView listView) {
        super(context, resource, objects);
        activity = context;
        cards = objects;
        this.listView = listView;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // Preferences are read again on every row bind, so the token and follower id sent are the
        // ones current at the last bind before the click.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        SessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        FollowerId = shaved_shared_preferences.get_EncryptedFollowerId();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row keeps its ViewHolder in its tag, so the four child views are looked up
        // only once for each inflated row.
        ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.item_listview, parent, false);
            //do not attach it to root

            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }


        // The primary flag is text; only "true" in any letter case gives the filled star, and any
        // other text gives the empty one.
        if (getItem(position).getIsPrimary().equalsIgnoreCase("true")) {
            selectedPosition = position;
            Glide.with(activity)
                    .load(R.drawable.star_selected)
                    .into(holder.select_card);
        } else {
            Glide.with(activity)
                    .load(R.drawable.star_unselected)
                    .into(holder.select_card);
        }
        holder.card_number.setText(getItem(position).getCardNumber());

        // The brand is found by substring on the lowercased type, checked in a fixed order where
        // the first match wins: "American Express" becomes "american express" and gets the amex
        // logo, "VISA Debit" gets the visa logo, and a type that matches no keyword gets the
        // unknown-card image.
        String CARD_TYPE = getItem(position).getCardType().toLowerCase();
        Log.e("card_type", "--" + CARD_TYPE);
        if (CARD_TYPE.contains("amex") || CARD_TYPE.contains("american")) {
            holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.amex));
        } else {
            if (CARD_TYPE.contains("diners")) {
                holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.diners_club));
            } else if (CARD_TYPE.contains("discover")) {
                holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.discover));
            } else if (CARD_TYPE.contains("jcb")) {
                holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.jcb));
            } else if (CARD_TYPE.contains("mastercard")) {
                holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.mastercard));
            } else if (CARD_TYPE.contains("visa")) {
                holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.visa));
            } else {
                holder.visa_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.unknown_card));
            }
        }

        // The listener captures the position of this bind, so it acts on the row as it was when
        // drawn.
        holder.delete_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two or more cards the primary one is refused with the dialog, and any other
                // card goes to a confirmation dialog.
                if (cards.size() > 1) {
                    if (getItem(position).getIsPrimary().equalsIgnoreCase("true")) {
                        CustomDialogDeletePrimary cdd = new CustomDialogDeletePrimary(activity);
                        cdd.show();
                    } else {
                        // The ids are stored in fields because DELETE_CARD_SERVER's getParams
                        // reads them after the user confirms.
                        CustomerProfileId = getItem(position).getCustomerProfileId();
                        CustomerPaymentProfileId = getItem(position).getCustomerPaymentProfileId();
                        PaymentMethodId = getItem(position).getPaymentMethodId();

                        CustomDialogDelete cdd = new CustomDialogDelete(activity, position);
                        cdd.show();
                    }
                } else {
                    // Delete on the only card instead rebuilds it as primary and sends it to the
                    // server as the primary card.
                    selectedPosition = position;
                    Log.e("selectedPosition_set", "-" + selectedPosition);
                    Log.e("selectedPosition_set", "-" + cards.size());

                    newCards = new ArrayList<Item>();
                    newCards.clear();

                    Item item1 = new Item();
                    item1.setPaymentMethodId(cards.get(position).getPaymentMethodId());
                    item1.setCustomerProfileId(cards.get(position).getCustomerProfileId());
                    item1.setCardNumber(cards.get(position).getCardNumber());
                    item1.setCardType(cards.get(position).getCardType());
                    item1.setIsPrimary("true");
                    PaymentMethodId = cards.get(position).getPaymentMethodId();
                    item1.setCustomerPaymentProfileId(cards.get(position).getCustomerPaymentProfileId());

                    item1.setExpiryYear(cards.get(position).getExpiryYear());
                    item1.setExpiryMonth(cards.get(position).getExpiryMonth());
                    newCards.add(item1);

                    // Clearing cards empties this adapter's backing list after the copy is made,
                    // so the copy in newCards keeps its entries.
                    cards.clear();
                    listView.setAdapter(new ListViewAdapter(activity, R.layout.item_listview, newCards, listView));
                    newCards = cards;

                    // Sends the PaymentMethodId taken from this card; when offline, only the local
                    // list changes.
                    if (AppController.getInstance().isOnline()) {
                        PRIMARY_CARD_SERVER();
                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }

                    CustomDialogDeletePrimary cdd = new CustomDialogDeletePrimary(activity);
                    cdd.show();
                }
            }
        });

        // Only a card whose flag is "false" in any letter case reacts, so tapping the star of the
        // primary card does nothing.
        holder.select_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("selectedPosition", "-" + position);
                if (cards.get(position).getIsPrimary().equalsIgnoreCase("false")) {
                    selectedPosition = position;
                    Log.e("selectedPosition_set", "-" + selectedPosition);
                    Log.e("selectedPosition_set", "-" + cards.size());

                    newCards = new ArrayList<Item>();
                    newCards.clear();
                    // Every card is copied, and only the tapped index is marked primary: with
                    // three cards, primary at 0 and a tap at 2, the flags become false, false,
                    // true, and PaymentMethodId takes card 2's id.
                    for (int i1 = 0; i1 < cards.size(); i1++) {
                        Item item = new Item();
                        item.setPaymentMethodId(cards.get(i1).getPaymentMethodId());
                        item.setCustomerProfileId(cards.get(i1).getCustomerProfileId());
                        item.setCardNumber(cards.get(i1).getCardNumber());
                        item.setCardType(cards.get(i1).getCardType());

                        if (selectedPosition == i1) {
                            item.setIsPrimary("true");
                            PaymentMethodId = cards.get(i1).getPaymentMethodId();
                        } else {
                            item.setIsPrimary("false");
                        }

                        item.setCustomerPaymentProfileId(cards.get(i1).getCustomerPaymentProfileId());
                        item.setExpiryYear(cards.get(i1).getExpiryYear());
                        item.setExpiryMonth(cards.get(i1).getExpiryMonth());
                        newCards.add(item);
                    }

                    cards.clear();
                    // The new adapter's getView moves selectedPosition to the new primary row when
                    // that row is drawn.
                    listView.setAdapter(new ListViewAdapter(activity, R.layout.item_listview, newCards, listView));
                    newCards = cards;

                    Log.e("delete_", "--" + CustomerProfileId);
                    Log.e("delete_", "--" + CustomerPaymentProfileId);
                    Log.e("delete_", "-PaymentMethodId-" + PaymentMethodId);
                    Log.e("delete_", "-FollowerId-" + FollowerId);
                    if (AppController.getInstance().isOnline()) {
                        PRIMARY_CARD_SERVER();
                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return v;
    }

    /**
     * Builds a listener that selects this row when the box is checked, clears the selection (-1)
     * when it is unchecked, and then redraws every row.
     */
    private View.OnClickListener onStateChangedListener(final CheckBox checkBox, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    selectedPosition = position;
                } else {
                    selectedPosition = -1;
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the star, the delete icon, the number text and the brand logo of one row.
     */
    private static class ViewHolder {
        private TextView card_number;
        private ImageView select_card;
        private ImageView delete_card;
        private ImageView visa_type;

        public ViewHolder(View v) {
            select_card = (ImageView) v.findViewById(R.id.select_card);
            delete_card = (ImageView) v.findViewById(R.id.delete_card);
            card_number = (TextView) v.findViewById(R.id.card_number);
            visa_type = (ImageView) v.findViewById(R.id.visa_type);
        }
    }


    /**
     * Confirmation dialog for deleting the non-primary card at pos; the ids sent are the ones the
     * delete click stored in the adapter's fields.
     */
    class CustomDialogDelete extends Dialog {
        int pos = 0;
        public Activity c;
        public Dialog d;
        public TextView yes, no;

        public CustomDialogDelete(Activity a, int pos) {
            super(a);
            this.c = a;
            this.pos = pos;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires window features to be requested before the content view is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.delete_box);

            yes = (TextView) findViewById(R.id.btn_yes);
            no = (TextView) findViewById(R.id.btn_no);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("delete_", "--" + CustomerProfileId);
                    Log.e("delete_", "--" + CustomerPaymentProfileId);
                    Log.e("delete_", "-PaymentMethodId-" + PaymentMethodId);
                    Log.e("delete_", "-FollowerId-" + FollowerId);
                    // When offline, the list stays unchanged and the dialog just closes after the
                    // toast.
                    if (AppController.getInstance().isOnline()) {

                        newCards = new ArrayList<Item>();
                        newCards.clear();
                        // Copies every card except the one at pos, each keeping its own primary
                        // flag: cards A, B, C with pos 1 give A, C.
                        for (int i = 0; i < cards.size(); i++) {
                            if (pos != i) {
                                Item item = new Item();
                                item.setPaymentMethodId(cards.get(i).getPaymentMethodId());
                                item.setCustomerProfileId(cards.get(i).getCustomerProfileId());
                                item.setCardNumber(cards.get(i).getCardNumber());
                                item.setIsPrimary(cards.get(i).getIsPrimary());
                                item.setCardType(cards.get(i).getCardType());

                                item.setCustomerPaymentProfileId(cards.get(i).getCustomerPaymentProfileId());
                                item.setExpiryYear(cards.get(i).getExpiryYear());
                                item.setExpiryMonth(cards.get(i).getExpiryMonth());
                                newCards.add(item);
                            }
                        }

                        cards.clear();
                        listView.setAdapter(new ListViewAdapter(activity, R.layout.item_listview, newCards, listView));
                        newCards = cards;
                        // The Handler posts to the main thread, and after 500 ms
                        // DELETE_CARD_SERVER reads the id fields as they are at that time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DELETE_CARD_SERVER();
                            }
                        }, 500);

                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                    // Runs in both branches, so the dialog always closes after yes.
                    dismiss();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Information-only dialog with a single OK button that closes it.
     */
    class CustomDialogDeletePrimary extends Dialog {

        public Activity c;
        public Dialog d;
        public TextView yes;

        public CustomDialogDeletePrimary(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.primary_delete);

            yes = (TextView) findViewById(R.id.btn_ok);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Posts the five fields as form parameters, then queues the request without waiting for the
     * server.
     */
    private void DELETE_CARD_SERVER() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://payments.example/apis/1/user/paymentmethoddelete",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("-Response_card_remove-", response.toString());
                        try {
                            JSONObject user_data = new JSONObject(response);


                            String ReturnCode = "";
                            String ReturnMessage = "";
                            if (user_data.has("ReturnCode")) {
                                ReturnCode = user_data.getString("ReturnCode");
                            }
                            if (user_data.has("ReturnMessage")) {
                                ReturnMessage = user_data.getString("ReturnMessage");
                            }
                            // A missing ReturnCode stays empty and counts as failure, so any code
                            // other than "1" shows ReturnMessage, which is empty when absent; a
                            // reply that is not valid JSON only prints a stack trace.
                            if (!ReturnCode.equalsIgnoreCase("1")) {
                                Toast.makeText(activity, "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Network and HTTP errors are told, as the row is already gone from the list.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, activity.getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomerProfileId", "" + CustomerProfileId);
                params.put("CustomerPaymentProfileId", "" + CustomerPaymentProfileId);
                params.put("SessionToken", "" + SessionToken);
                params.put("FollowerId", "" + FollowerId);
                params.put("PaymentMethodId", "" + PaymentMethodId);
                return params;
            }

        };

        // This uses Volley's default timeout, retry count and backoff multiplier.
        // PRIMARY_CARD_SERVER uses the same settings.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Sends only the token, the follower id and the PaymentMethodId of the card that the handler
     * made primary.
     */
    private void PRIMARY_CARD_SERVER() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://payments.example/apis/1/user/paymentmethodsetprimary",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("-Response_card_primary-", response.toString());
                        try {
                            JSONObject user_data = new JSONObject(response);
                            String ReturnCode = "";
                            String ReturnMessage = "";
                            if (user_data.has("ReturnCode")) {
                                ReturnCode = user_data.getString("ReturnCode");
                            }
                            if (user_data.has("ReturnMessage")) {
                                ReturnMessage = user_data.getString("ReturnMessage");
                            }
                            // Reads the reply the same way as the delete call, and the screen is
                            // not rolled back on failure.
                            if (!ReturnCode.equalsIgnoreCase("1")) {
                                Toast.makeText(activity, "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, activity.getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("SessionToken", "" + SessionToken);
                params.put("FollowerId", "" + FollowerId);
                params.put("PaymentMethodId", "" + PaymentMethodId);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        AppController.getInstance().addToRequestQueue(stringRequest);

    }
}
