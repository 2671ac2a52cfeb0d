/*
 * Robolectric tests that drive the login screen and the dashboard against the test API server,
 * then read back what the app saved in its "user" and "data" preferences. Tests set up their
 * starting state with the base class's helpers or by writing preferences directly, then launch an
 * activity or log in. They then check the intent started next, whether the current activity is
 * finishing, and the saved session or lookup JSON. A saved token decides where the app starts:
 * without one the login form shows, and with one the launch forwards straight to MainActivity.
 */
package com.app.busway.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.busway.School.Rest.ApiClient;
import com.app.busway.School.User.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, logging in and the dashboard's lookup lists. */
public class LoginTest extends AppTest {

    @Test
    public void startShowsLoginFormOrDashboardWithSavedToken() throws Exception {
        // With no token stored yet, the first launch must land on the login form; finding its
        // username field shows that layout is inflated.
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        assertNotNull(login.findViewById(R.id.username));

        // apply() updates the in-memory preferences at once, so the second launch sees the token
        // even though the disk write is asynchronous.
        prefs("user").edit().putString("token", "saved").apply();
        Activity again = launch();
        // With a token the launched activity only forwards: it starts MainActivity, read from
        // Robolectric's record of started intents, and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginStoresSessionAndOpensDashboard() throws Exception {
        // admin/admin123 is the pair the server accepts; a wrong password is refused, as
        // refusedLoginsKeepNoSession checks.
        Activity login = logIn("admin", "admin123");
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flag is tested with a bitwise AND because other flags may be set alongside
        // CLEAR_TASK.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
        // The token's value comes from the server, so only that it is non-empty is checked; the
        // profile fields are stored as strings except City, which is an int.
        assertFalse(prefs("user").getString("token", "").isEmpty());
        assertEquals("admin", prefs("user").getString("user", ""));
        assertEquals("School Admin", prefs("user").getString("FullNameEN", ""));
        assertEquals("1", prefs("user").getString("UserID", ""));
        assertEquals("School Street 1", prefs("user").getString("Address", ""));
        assertEquals(1, prefs("user").getInt("City", 0));
        // A server that stops answering fails the call after 100 s.
        assertEquals(100000, ((okhttp3.OkHttpClient) ApiClient.getClient().callFactory()).readTimeoutMillis());
    }

    @Test
    public void dashboardStoresLookupListsAsServed() throws Exception {
        // Building MainActivity with the login's intent brings in the lookup lists asynchronously;
        // four entries in "data" means all four responses have been saved.
        Intent main = next(logIn("admin", "admin123"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        await(() -> prefs("data").getAll().size() == 4);

        // Each entry holds a raw response, so the lists are read from under its Result object;
        // index 1 of Cities is the second city, with ID 2.
        JSONObject settings = new JSONObject(prefs("data").getString("MyObject", "")).getJSONObject("Result");
        JSONArray cities = settings.getJSONArray("Cities");
        assertEquals(3, cities.length());
        assertEquals(2, cities.getJSONObject(1).getInt("ID"));
        assertEquals("Jeddah", cities.getJSONObject(1).getString("Name"));
        assertEquals("#2E7D32", settings.getJSONArray("TripsStatus").getJSONObject(2).getString("Color"));
        JSONObject types = new JSONObject(prefs("data").getString("Optionsnofifications", "")).getJSONObject("Result");
        assertEquals(3, types.getJSONArray("UserType").length());
        JSONObject options = new JSONObject(prefs("data").getString("Options", "")).getJSONObject("Result");
        assertEquals(2, options.getJSONArray("Groups").length());
        assertTrue(new JSONObject(prefs("data").getString("Optionsbuses", "")).getJSONObject("Result").has("Drivers"));
    }

    @Test
    public void refusedLoginsKeepNoSession() throws Exception {
        // The wrong password does reach the server, whose refusal arrives as a toast while no
        // activity is started and no token is written.
        Activity login = logIn("admin", "wrong");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs("user").getString("token", ""));

        // Resetting dialog state first lets the null check below prove that the blank password
        // never opened a wait dialog, so the form rejected it with a field error before any
        // request.
        ShadowDialog.reset();
        Activity empty = logIn("admin", "");
        assertNotNull(((EditText) empty.findViewById(R.id.password)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void dashboardWithEndedSessionReturnsToLogin() throws Exception {
        // The token "ended" never came from a login, so the dashboard's requests with it are
        // refused and the session counts as ended.
        prefs("user").edit().putString("token", "ended").putString("UserID", "1").apply();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // Reading with the default "x" proves the keys were set to empty strings rather than
        // removed, since a removed key would return "x".
        assertEquals("", prefs("user").getString("token", "x"));
        assertEquals("", prefs("user").getString("UserID", "x"));
        assertTrue(main.isFinishing());
    }
}
