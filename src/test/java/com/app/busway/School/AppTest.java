package com.app.busway.School;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/**
 * Runs the app's screens under Robolectric against the API stand-in, as a logged-in admin or not.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The screens a test started, which end with it as they would when the user leaves them. */
    static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startApi() throws Exception {
        ApiServer.start();
        // Android creates the manifest's providers as the app starts, Robolectric only when one is
        // first asked for; Picasso.get() needs its provider's context.
        app().getContentResolver().acquireContentProviderClient(app().getPackageName() + ".com.squareup.picasso").close();
    }

    @After
    public void leaveScreens() {
        // Screens end newest first, as a back stack unwinds.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                // The steps follow Android's order. A screen that already finished throws, and
                // that exception is ignored.
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // A screen that has already gone.
            }
        }
        // The list is static, so it is emptied for the next test.
        screens.clear();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Runs the main looper, its clock going on as the real one does, until the stand-in's answers
     * have come back and the condition holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("timed out; the stand-in was asked: " + ApiServer.log);
    }

    /** The activity that the given one started next, waiting for the stand-in's answer. */
    static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept the moment it
        // appears.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    static Activity launch() throws ClassNotFoundException {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the activity that the intent names, as Android does. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component. setup runs create, start and resume as a
        // real launch does.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        // Registered so that leaveScreens ends it after the test.
        screens.add(screen);
        return screen.get();
    }

    /** Taps the view and starts the screen that the tap opens. */
    static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return start(next(from));
    }

    static Activity logIn(String user, String pass) throws Exception {
        // The form appears only while no token is saved; with a token this screen goes straight on
        // to the dashboard.
        Activity login = launch();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(pass);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs the seeded admin in and returns the dashboard once its lookup lists are stored. */
    static Activity dashboard() throws Exception {
        Activity main = start(next(logIn("admin", "admin123")));
        // Exactly four entries. A change in what the dashboard stores changes this count.
        await(() -> prefs("data").getAll().size() == 4);
        return main;
    }

    /** The row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        View[] row = new View[1];
        // Scrolling only asks for the position; its holder exists only after a layout pass, so the
        // next step waits.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null
                && (row[0] = list.findViewHolderForAdapterPosition(position).itemView) != null);
        return row[0];
    }

    static void fill(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** The sheet that the tap opened, as a view. */
    static View sheet(Activity host, View button) {
        button.performClick();
        // Idling commits the fragment transaction the tap started.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = ((FragmentActivity) host).getSupportFragmentManager().getFragments();
        // The last fragment is the sheet that was just shown.
        return shown.get(shown.size() - 1).getView();
    }

    /** Types in the form's search field and taps the one suggestion chip, which becomes a chosen one. */
    static void pick(View form, String typed) throws InterruptedException {
        ((EditText) form.findViewById(R.id.search_edittext)).setText(typed);
        ChipGroup found = form.findViewById(R.id.chipgroup);
        // Exactly one suggestion: the typed text must match a single seeded student.
        await(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
    }

    /** Taps a delete button and the confirming dialog's yes. */
    static void confirm(View delete) {
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Saves a small picture in the device's Pictures folder, taps the button, picks the picture in
     * the picker that opens and hands the choice back to the host as Android does.
     */
    static void pickPicture(Activity host, View button, String name) throws Exception {
        // Pictures are saved in the public Pictures folder so the picker lists them.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
            // A small real JPEG (40×30, quality 90) lets the picture decode and upload like a real
            // one.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        button.performClick();
        // This takes the picker's intent off the queue of intents started for a result.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity picker = start(pick);
        // Picks the first entry in the picker's list.
        shadowOf((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        assertTrue(picker.isFinishing());
        // Hands the picker's result intent to the host, as onActivityResult would get it.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Scrolls the list to its last row, as the user does to see the next page. */
    static void scrollToEnd(RecyclerView list) throws InterruptedException {
        // The last index is the count minus one: with seven rows the list scrolls to position 6.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A condition that is always true runs the looper once, so the scroll's listeners fire.
        await(() -> true);
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view gives no texts, and neither do the views under it.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
