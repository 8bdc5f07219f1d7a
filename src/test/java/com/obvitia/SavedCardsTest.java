/*
 * Shows the user's saved cards through ListViewAdapter, built from the stub data the backend also
 * uses. It checks the masked number, the brand icon of each card, making a card primary, deleting
 * with confirmation, and that the primary card can't be deleted. Backend results are checked
 * through the adapter's logged responses and by calling the backend directly. A failing backend
 * must produce a toast for each action.
 */
package com.obvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitia.adapter.ListViewAdapter;
import com.obvitia.payment_list.Item;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest {

    /**
     * The signed-in session; its token and follower id are used for direct backend calls.
     */
    JSONObject session;
    ListView listView;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        session = Backend.signIn();
        // The caller hands the adapter the user's cards: those of the backend's data
        JSONArray cards = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/cards.json"))));
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            Item item = new Item();
            item.setPaymentMethodId(card.getString("PaymentMethodId"));
            item.setCustomerProfileId(card.getString("CustomerProfileId"));
            item.setCustomerPaymentProfileId(card.getString("CustomerPaymentProfileId"));
            item.setCardNumber(card.getString("CardNumber"));
            item.setCardType(card.getString("CardType"));
            item.setIsPrimary(card.getString("IsPrimary"));
            items.add(item);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new ListView(activity);
        activity.setContentView(listView);
        listView.setAdapter(new ListViewAdapter(activity, R.layout.item_listview, items, listView));
    }

    View row(int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    /**
     * Renders each card's PaymentMethodId in list order, starred when IsPrimary is "true". For
     * example, "11 12* 13" means card 12 is the one primary.
     */
    String primaries() {
        StringBuilder flags = new StringBuilder();
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            flags.append(((Item) adapter.getItem(i)).getPaymentMethodId()).append(((Item) adapter.getItem(i)).getIsPrimary().equals("true") ? "*" : "").append(' ');
        }
        return flags.toString().trim();
    }

    /**
     * Asks the backend itself to delete a card of customer profile 5001. The refusal message shows
     * the backend's state after an action in the adapter.
     */
    JSONObject deleteOnBackend(String id, String paymentProfileId) throws Exception {
        return Backend.post("paymentmethoddelete", "SessionToken", session.getString("EncryptedSessionToken"),
                "FollowerId", session.getString("EncryptedFollowerId"), "PaymentMethodId", id,
                "CustomerProfileId", "5001", "CustomerPaymentProfileId", paymentProfileId);
    }

    /**
     * Waits until the adapter has logged a response under the tag, then checks that the first one
     * holds ReturnCode "1".
     */
    void waitForAnswer(String tag) throws InterruptedException {
        Backend.waitFor(() -> !ShadowLog.getLogsForTag(tag).isEmpty());
        assertTrue(ShadowLog.getLogsForTag(tag).get(0).msg.contains("\"ReturnCode\":\"1\""));
    }

    @Test
    public void showsBrandsAndSetsAPrimaryCard() throws Exception {
        // Card 0 is shown as "XXXX4242".
        assertEquals("XXXX4242", ((TextView) row(0).findViewById(R.id.card_number)).getText().toString());
        // Rows 0, 1 and 2 should show the visa, mastercard and amex icons, in data order.
        int[] brands = {R.drawable.visa, R.drawable.mastercard, R.drawable.amex};
        for (int i = 0; i < brands.length; i++) {
            assertEquals(brands[i], shadowOf(((ImageView) row(i).findViewById(R.id.visa_type)).getDrawable()).getCreatedFromResId());
        }

        // Selecting card 12 moves the star in the list at once, before the backend answers. The
        // backend then refuses to delete 12 as the primary card, which shows the change reached
        // it.
        row(1).findViewById(R.id.select_card).performClick();
        assertEquals("11 12* 13", primaries());
        waitForAnswer("-Response_card_primary-");
        assertEquals("The primary card can't be deleted.", deleteOnBackend("12", "7002").getString("ReturnMessage"));
    }

    @Test
    public void deletesAfterAskingButNotThePrimaryCard() throws Exception {
        // Card 11 is primary, so delete shows a notice with an OK button, and the list is
        // unchanged after OK.
        row(0).findViewById(R.id.delete_card).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.findViewById(R.id.btn_ok).isShown());
        notice.findViewById(R.id.btn_ok).performClick();
        assertEquals("11* 12 13", primaries());

        // Card 13 is not primary, so delete asks first. Yes removes it from the list, and once the
        // backend confirms, a direct delete reports it not found.
        row(2).findViewById(R.id.delete_card).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_yes).performClick();
        assertEquals("11* 12", primaries());
        waitForAnswer("-Response_card_remove-");
        assertEquals("Card not found.", deleteOnBackend("13", "7003").getString("ReturnMessage"));
    }

    @Test
    public void saysSoWhenTheBackendFails() throws Exception {
        // With the stub failing, each action should end in one toast. The test waits for the count
        // to reach 1, then 2, and the last toast is the request-failed text.
        StubBackend.failing = true;
        row(1).findViewById(R.id.select_card).performClick();
        Backend.waitFor(() -> ShadowToast.shownToastCount() == 1);
        row(2).findViewById(R.id.delete_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(listView.getContext().getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
    }
}
