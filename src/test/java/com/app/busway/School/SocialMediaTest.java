/*
 * Opens the social media screen from the dashboard and checks that its eight fields show the
 * stored links. It then types a new value into each field and saves. Finally it opens a fresh
 * screen and checks that the saved values come back in the same order.
 */
package com.app.busway.School;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The school's social media links, from the dashboard's entry. */
public class SocialMediaTest extends AppTest {

    /**
     * Both expected lists in the test are matched position by position against this order, so
     * reordering these ids means reordering those lists too.
     */
    static final int[] FIELDS = {R.id.facebook, R.id.twitter, R.id.snapchat, R.id.whatsapp, R.id.telegram,
            R.id.instagram, R.id.linkedin, R.id.youtube};

    /** The eight fields' texts, once the stored links are in. */
    static List<String> links(Activity screen) throws InterruptedException {
        // Waits only on the facebook field and then reads all eight, so it relies on the fields
        // being filled together; linkedin could not be the one waited on, since its stored link is
        // empty.
        await(() -> ((EditText) screen.findViewById(R.id.facebook)).length() > 0);
        List<String> links = new ArrayList<>();
        for (int id : FIELDS) links.add(((EditText) screen.findViewById(id)).getText().toString());
        return links;
    }

    @Test
    public void screenLoadsTheLinksAndSavesEachInItsOwnPlace() throws Exception {
        Activity main = dashboard();
        Activity screen = open(main, R.id.social_media);
        assertEquals(List.of("https://facebook.example/alnoor", "https://twitter.example/alnoor", "alnoor.snap", "0500000000",
                "https://t.example/alnoor", "https://instagram.example/alnoor", "", "https://youtube.example/@alnoor"), links(screen));

        List<String> typed = List.of("fb.example/noor", "x.example/noor", "noor.snap", "0511111111", "t.example/noor",
                "insta.example/noor", "in.example/noor", "yt.example/noor");
        for (int i = 0; i < FIELDS.length; i++) fill(screen.getWindow().getDecorView(), FIELDS[i], typed.get(i));
        screen.findViewById(R.id.save).performClick();
        // Waiting for the Saved toast makes the save finish before the screen is opened again, so
        // the reload cannot read the old links.
        await(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(typed, links(open(main, R.id.social_media)));
    }
}
