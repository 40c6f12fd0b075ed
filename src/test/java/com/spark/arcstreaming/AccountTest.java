/*
 * Robolectric tests that drive the account screens against the local server started by
 * TestSupport. They cover the Dashboard's More menu before sign-in, after sign-in and after
 * logout, the profile screen, and earning coins by a rewarded ad and by buying packs.
 * TestSupport.signUp makes an account with the given coins and returns its email. waitFor polls
 * until effects that land on the server later become visible.
 */
package com.spark.arcstreaming;

import static com.spark.arcstreaming.TestSupport.viewsWithId;
import static com.spark.arcstreaming.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.spark.arcstreaming.data.UserPrefs;
import com.spark.arcstreaming.model.PurchaseOffer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * These items are visible only with a session; sign_in is their inverse, and settings is
     * always visible.
     */
    private static final int[] SIGNED_IN_ONLY = {R.id.profile, R.id.earn_coins, R.id.request};

    private Application context;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Signed out means sign_in is visible, the three SIGNED_IN_ONLY items are hidden and the
     * logout view is not VISIBLE; signed in is the reverse.
     */
    private static void assertSignedInMenu(Dashboard dashboard, boolean signedIn) {
        Menu menu = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        assertEquals(!signedIn, menu.findItem(R.id.sign_in).isVisible());
        for (int id : SIGNED_IN_ONLY) {
            assertEquals(signedIn, menu.findItem(id).isVisible());
        }
        assertTrue(menu.findItem(R.id.settings).isVisible());
        assertEquals(signedIn, dashboard.findViewById(R.id.logout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void moreMenuFollowsTheSessionAndLogoutClearsIt() throws Exception {
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        Dashboard dashboard = controller.get();
        ((BottomNavigationView) dashboard.findViewById(R.id.dashboard_nav)).setSelectedItemId(R.id.more);
        // The navigation view exists only once the More tab's content is attached, so the test
        // waits for it.
        waitFor(() -> dashboard.findViewById(R.id.nav_view) != null);
        assertSignedInMenu(dashboard, false);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.sign_in, 0);
        // Only the started intent is checked; the SignIn screen itself is never run.
        assertEquals(SignIn.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signUp(context, 0);
        // The pause and resume let the Dashboard read the session that signUp stored behind its
        // back; the menu assertion depends on this step.
        controller.pause().resume();
        assertSignedInMenu(dashboard, true);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.earn_coins, 0);
        assertEquals(EarnCoinsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // Logout updates the menu at once, without a resume, and clears both the stored user and
        // the token.
        dashboard.findViewById(R.id.logout).performClick();
        assertSignedInMenu(dashboard, false);
        assertNull(new UserPrefs(context).getUser());
        assertNull(new UserPrefs(context).getToken());
    }

    @Test
    public void profileShowsTheUser() throws Exception {
        String email = TestSupport.signUp(context, 300);
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        assertEquals("Tester", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals(email, ((TextView) profile.findViewById(R.id.email_address)).getText().toString());
        // The coins are shown as the number followed by " Coins".
        assertEquals("300 Coins", ((TextView) profile.findViewById(R.id.user_coins)).getText().toString());
        profile.findViewById(R.id.back_button).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void earnCoinsByAdAndByPacks() throws Exception {
        String email = TestSupport.signUp(context, 0);
        EarnCoinsActivity earn = Robolectric.setupActivity(EarnCoinsActivity.class);
        TextView coins = earn.findViewById(R.id.existing_coins);
        assertEquals("0", coins.getText().toString());

        earn.findViewById(R.id.watch_ad).performClick();
        // The screen shows 200 right after the ad, while the server total is polled, since it is
        // written later.
        assertEquals("200", coins.getText().toString());
        waitFor(() -> TestSupport.serverCoins(email) == 200);

        RecyclerView packs = earn.findViewById(R.id.purchase_view);
        // The adapter's private products list is read by reflection; the offers come highest price
        // first.
        List<PurchaseOffer> offers = ReflectionHelpers.getField(packs.getAdapter(), "products");
        List<String> prices = new ArrayList<>();
        for (PurchaseOffer offer : offers) {
            prices.add(offer.getPrice());
        }
        assertEquals("[$9.99, $4.99, $1.99, $0.99]", prices.toString());
        // Card views exist only after the RecyclerView has laid them out, so the test waits.
        waitFor(() -> !viewsWithId(packs, R.id.buy).isEmpty());
        // The trailing space is part of the title as shown.
        assertEquals("Platinum Pack ", ((TextView) viewsWithId(packs, R.id.pack_title).get(0)).getText().toString());
        View buy = viewsWithId(packs, R.id.buy).get(0);
        assertEquals("Buy for $9.99", ((TextView) buy).getText().toString());

        // By default the test billing client cancels the purchase, so the coins stay at 200.
        buy.performClick();
        assertEquals("Purchase Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("200", coins.getText().toString());

        // Paying is switched on only around this one click and reset in finally, so other tests
        // still see cancelled purchases.
        BillingClient.setPaidForTests(true);
        try {
            buy.performClick();
        } finally {
            BillingClient.setPaidForTests(false);
        }
        assertEquals("Pack Added successfully", ShadowToast.getTextOfLatestToast());
        // 200 plus the pack gives 7200, so the first pack adds 7000 coins.
        assertEquals("7200", coins.getText().toString());
        waitFor(() -> TestSupport.serverCoins(email) == 7200);
    }
}
