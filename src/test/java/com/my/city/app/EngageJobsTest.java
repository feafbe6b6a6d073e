package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.beans.Survey;
import com.my.city.app.opinion.tutor.TutorDialog;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Civic engagement, from the launcher: opinions and polls, surveys, a business's check-in, punch card and rating. */
@RunWith(HostRunner.class)
public class EngageJobsTest extends AppJobs {
    @Override
    protected void assertShows(String... content) throws Exception {
        assertShows(60, content);
    }

    /** Waits until the toast {@code message} shows. */
    private void assertToast(String message) throws Exception {
        assertTrue("toast " + message + ", not " + ShadowToast.getTextOfLatestToast(),
                host.runUntil((activity, texts) -> message.equals(ShadowToast.getTextOfLatestToast()), 20));
    }

    /** What the stand-in kept, read back as JSON (the stand-in's classes live outside the app's sandbox). */
    private static JsonObject recorded(Object value) {
        assertNotNull("nothing recorded", value);
        return JsonParser.parseString(value.toString()).getAsJsonObject();
    }

    /** The shown opinion's card in the single view's pager. */
    private View card() {
        ViewPager pager = host.current().findViewById(R.id.opinionSingleView_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i).findViewById(R.id.ll_cardContainer);
            if (Integer.valueOf(pager.getCurrentItem()).equals(card.getTag(R.string.positionTag))) {
                return card;
            }
        }
        throw new AssertionError("no card shown");
    }

    /** A finger swiping the shown opinion's card up, as a vote for it. */
    private void swipeUp() {
        View card = card();
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 600, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** The opinions from the server, the first-use tutorial, a vote by swiping, the comments and a new one, a share. */
    @Test
    public void anOpinionIsVotedOnCommentedAndShared() throws Exception {
        host.launch();
        assertShows("City Hall");
        drawerItem("Polls");
        assertShows("View All Opinions", "Submit Opinion", "Should the pool open in May?", "Dec 31, 2026", "12", "3");
        assertFalse(host.visibleTexts().contains(host.current().getString(R.string.no_opinion_data_available)));
        // frames on the clock, as a device draws them (15 ms apart): the tutorial's animations follow each other
        // without end, so with Robolectric's immediate frames they would run at one instant for ever
        ShadowChoreographer.setPaused(true);
        assertTrue(host.tap("Should the pool open in May?"));

        // the first-use tutorial, skipped page by page
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue("no tutorial", tutorial instanceof TutorDialog && tutorial.isShowing());
        for (int page = 0; page < 3; page++) {
            tutorial.findViewById(R.id.tv_skipButton).performClick();
        }
        assertFalse(tutorial.isShowing());
        assertShows("Should the pool open in May?", "Tell us what you think.", "12", "3");

        // a swipe up votes for it; the same vote again is refused
        swipeUp();
        assertShows("Should the pool open in May?", "13", "3");
        swipeUp();
        assertToast("You already have rated up.");
        assertEquals("13", recorded(server.engage.opinions.get(0)).get("total_likes").getAsString());

        // a comment: none typed, then one
        EditText comment = host.current().findViewById(R.id.edt_addComment);
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertToast("Please add your comments");
        comment.setText("Open it in May, with lifeguards");
        ((EditText) host.current().findViewById(R.id.edt_userName)).setText("Sam Lee");
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertToast("Comment is added");
        assertEquals(3, server.engage.comments.get("91").size());

        // the comments, from the server, the new one with them
        card().findViewById(R.id.tv_allComments).performClick();
        assertShows("Yes, please!", "June is fine.", "Open it in May, with lifeguards", "Sam Lee");
        assertFalse(host.visibleTexts().contains("No Comments Found!"));
        host.current().onBackPressed();
        assertShows("Should the pool open in May?", "13");

        // the share: the opinion's screenshot as a file
        card().findViewById(R.id.tv_cardShareBt).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no share", chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getLastPathSegment().startsWith("opinion_"));
        File shot = new File(host.current().getExternalCacheDir(), "Screenshots/" + stream.getLastPathSegment());
        assertTrue("no screenshot " + shot, shot.length() > 0);
    }
    /** Opens Cozy Dog Drive In's page from the drawer's Local Businesses, as ContentJobsTest does. */
    private View business() throws Exception {
        drawerItem("Local Businesses");
        assertShows("Restaurants");
        assertTrue(host.tap("Restaurants"));
        assertShows("Cozy Dog Drive In");
        assertTrue(host.tap("Cozy Dog Drive In"));
        assertShows("10% off on Tuesdays", "Punch now");
        return page().getView();
    }

    /** The punch card's dialog from the business page, with the punches it shows. */
    private Dialog punchCard(View page, String punched, String rest) throws Exception {
        page.findViewById(R.id.punch_now).performClick();
        assertShows(punched, "/ 8", rest);
        return ShadowDialog.getLatestDialog();
    }

    /** A check-in (the name, e-mail and phone asked for, an invalid e-mail refused) and the punch card across restarts. */
    @Test
    public void aResidentChecksInAtABusinessAndPunchesTheCard() throws Exception {
        host.launch();
        assertShows("City Hall");
        View page = business();
        page.findViewById(R.id.checkInLayout).performClick();
        assertShows("Submit");
        Dialog details = ShadowDialog.getLatestDialog();
        ((EditText) details.findViewById(R.id.edt_firstName)).setText("Sam");
        ((EditText) details.findViewById(R.id.edt_lastName)).setText("Lee");
        ((EditText) details.findViewById(R.id.edt_email)).setText("sam.lee@");
        ((EditText) details.findViewById(R.id.edt_phoneNumber)).setText("555-010-0300");
        assertTrue(host.tap("Submit"));
        assertToast("Please enter a valid email address.");
        ((EditText) details.findViewById(R.id.edt_email)).setText("sam.lee@springfield.example");
        assertTrue(host.tap("Submit"));
        assertToast("You are checked in at Cozy Dog Drive In.");
        JsonObject checkIn = recorded(server.engage.checkIns.get(0));
        assertEquals("501", checkIn.get("business_id").getAsString());
        assertEquals("sam.lee@springfield.example", checkIn.get("email_address").getAsString());
        assertEquals("555-010-0300", checkIn.get("phone_number").getAsString());

        // the punch card: a touch on its seventh punch, kept on the device
        Dialog card = punchCard(page, "6", "2 MORE PUNCHES");
        RatingBar punches = card.findViewById(R.id.punch_ratingBar1);
        float x = punches.getPaddingLeft() + (punches.getWidth() - punches.getPaddingLeft() - punches.getPaddingRight()) * 6.9f / 8;
        long down = SystemClock.uptimeMillis();
        punches.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, punches.getHeight() / 2f, 0));
        punches.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, punches.getHeight() / 2f, 0));
        assertShows("7", "1 MORE PUNCHES");
        assertTrue(host.tap(card.findViewById(R.id.tv_puchBt).getRootView(), "Punch now"));
        assertFalse(card.isShowing());

        host.quit();
        host.launch();
        assertShows("City Hall");
        punchCard(business(), "7", "1 MORE PUNCHES");
    }
    /** A business rated from its page: four stars, no feedback refused, then feedback and a gallery photo. */
    @Test
    public void aResidentRatesABusinessWithAPhoto() throws Exception {
        host.launch();
        assertShows("City Hall");
        business().findViewById(R.id.iv_rate4).performClick();
        assertTrue(host.runUntil((activity, texts) -> page() instanceof com.my.city.app.RAI.FeedbackNoteFragment, 20));
        View form = page().getView();
        form.findViewById(R.id.rai_submitBt).performClick();
        assertToast("Please enter your feedback.");
        ((EditText) form.findViewById(R.id.edt_addNotes)).setText("Great corn dogs, friendly staff");
        form.findViewById(R.id.iv_uploadPic).performClick();
        assertTrue(host.runUntil((activity, texts) -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10));
        assertTrue(host.pickPhoto());
        assertTrue(host.runUntil((activity, texts) -> ((ViewGroup) form.findViewById(R.id.mediaListView)).getChildCount() == 1, 10));
        form.findViewById(R.id.rai_submitBt).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        ((EditText) details.findViewById(R.id.edt_firstName)).setText("Sam");
        ((EditText) details.findViewById(R.id.edt_lastName)).setText("Lee");
        ((EditText) details.findViewById(R.id.edt_email)).setText("sam.lee@springfield.example");
        assertTrue(host.tap("Submit"));
        assertToast("Thank you for rating Cozy Dog Drive In.");
        assertShows("Cozy Dog Drive In", "Punch now");
        JsonObject rating = recorded(server.engage.feedback.get(0));
        assertEquals("501", rating.get("business_id").getAsString());
        assertEquals("4", rating.get("rating").getAsString());
        assertEquals("Great corn dogs, friendly staff", rating.get("notes").getAsString());
        assertEquals("sam.lee@springfield.example", rating.get("email_address").getAsString());
        assertEquals(1, rating.get("photos").getAsInt());
    }
    /** The area around a smiley rates the business with that smiley's own value. */
    @Test
    public void aSmileysAreaRatesWithItsOwnValue() throws Exception {
        host.launch();
        assertShows("City Hall");
        business().findViewById(R.id.ivRate2).performClick();
        assertTrue(host.runUntil((activity, texts) -> page() instanceof com.my.city.app.RAI.FeedbackNoteFragment, 20));
        assertEquals(2, page().getArguments().getInt("position"));
    }
    /** The view in {@code view} whose content description is {@code description}. */
    private static View described(View view, String description) {
        if (description.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = described(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks today in the date dialog that {@code field} opens. */
    private void pickDate(View field) throws Exception {
        field.performClick();
        assertTrue("no date dialog: " + ShadowDialog.getLatestDialog() + " " + ShadowDialog.getShownDialogs(),
                host.runUntil((activity, texts) -> ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil((activity, texts) -> false, 1);
    }

    /** A new opinion, with the user's details, a title missing, then its dates, texts and a gallery background. */
    @Test
    public void aResidentSubmitsAnOpinion() throws Exception {
        host.launch();
        assertShows("City Hall");
        drawerItem("Polls");
        assertShows("View All Opinions", "Submit Opinion");
        assertTrue(host.tap("Submit Opinion"));
        assertShows("Submit");
        View form = (View) host.current().findViewById(R.id.parentScrollView).getParent(); // the submission tab
        host.current().findViewById(R.id.submitBt).performClick();

        // the city's popup sign-in asks for the user's details first
        assertShows("Please fill in the required details.");
        Dialog details = ShadowDialog.getLatestDialog();
        ((EditText) details.findViewById(R.id.edt_firstName)).setText("Sam");
        ((EditText) details.findViewById(R.id.edt_lastName)).setText("Lee");
        ((EditText) details.findViewById(R.id.edt_email)).setText("sam.lee@springfield.example");
        assertTrue(host.tap("Submit"));
        assertToast("Please enter issue title");

        ((EditText) form.findViewById(R.id.edt_issueTitle)).setText("Longer library hours");
        pickDate(form.findViewById(R.id.tv_startDate));
        pickDate(form.findViewById(R.id.tv_endDate));
        ((EditText) form.findViewById(R.id.edt_description)).setText("Open the library until 9 pm");
        ((EditText) form.findViewById(R.id.edt_issueReson)).setText("Students need a quiet place");
        // a background: a picture from the gallery
        form.findViewById(R.id.select_view).performClick();
        assertTrue(host.tap("Gallery"));
        assertTrue(host.runUntil((activity, texts) -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10));
        assertTrue(host.pickPhoto());
        // the picture joins the city's colours (the fourth, on the pager's second page) as the one chosen
        ViewPager backgrounds = form.findViewById(R.id.opinionBg_pager);
        assertTrue(host.runUntil((activity, texts) -> described(backgrounds, "Background image 4") != null, 10));
        form.findViewById(R.id.submitBt).performClick();
        assertToast("Your Opinion is submitted.");

        JsonObject opinion = recorded(server.engage.submitted.get(0));
        assertEquals("LONGER LIBRARY HOURS", opinion.get("title").getAsString());
        assertEquals("OPEN THE LIBRARY UNTIL 9 PM", opinion.get("description").getAsString());
        assertEquals("STUDENTS NEED A QUIET PLACE", opinion.get("reason_for_listing").getAsString());
        assertEquals(java.time.LocalDate.now().toString(), opinion.get("date_start").getAsString());
        assertEquals("Sam Lee", opinion.get("user_name").getAsString());
        assertEquals("sam.lee@springfield.example", opinion.get("user_email").getAsString());
        assertTrue("no background", opinion.get("background_bytes").getAsInt() > 0);
    }

    /** The edit fields in {@code view}, in order. */
    private static void edits(View view, java.util.List<EditText> found) {
        if (view instanceof EditText && view.isShown()) {
            found.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            edits(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The surveys, the app's own samples: a required field, the filled form's complete page, a closed one's results. */
    @Test
    public void anOpenSurveyIsFilledInAndAClosedOneShowsItsResults() throws Exception {
        host.launch();
        assertShows("City Hall");
        drawerItem("Surveys");
        assertShows("Open", "Closed", "Homeless Help", "Close Date: 01/31/2021 11:59 PM");
        assertTrue(host.tap("Homeless Help"));
        assertShows("What is the difference between hard work and smart work?", "Submit");
        Survey chosen = page().getArguments().getParcelable("data"); // the survey that was tapped
        assertEquals("Homeless Help", chosen.getTitle());
        assertTrue(host.tap("Submit"));
        assertToast("'What is the difference between hard work and smart work?' is required field.");

        // each field as a person fills it: typed, chosen from its list, or picked in the date or time dialog
        ViewGroup form = host.current().findViewById(R.id.form_container);
        form.findViewById(R.id.rb_yes).performClick();
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        edits(form, fields);
        for (EditText field : fields) {
            if (!field.hasOnClickListeners()) {
                field.setText("An answer");
                continue;
            }
            field.performClick();
            host.runUntil((activity, texts) -> false, 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof android.app.AlertDialog) {
                ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                android.widget.ListView options = dialog.findViewById(R.id.listview);
                options.performItemClick(options.getChildAt(0), 0, 0);
                dialog.findViewById(R.id.donebtn).performClick();
            }
            host.runUntil((activity, texts) -> false, 1);
            assertFalse("not filled: " + field.getHint(), field.getText().toString().trim().isEmpty());
        }
        assertTrue(host.tap("Submit"));
        assertTrue(host.runUntil((activity, texts) -> page() instanceof com.my.city.survey.SurveyCompleteFragment
                && texts.contains("Done"), 20));

        // the closed survey's results
        host.current().onBackPressed();
        assertShows("Open", "Closed", "Reopening Plans", "Close Date: 12/30/2020 11:59 PM");
        assertTrue(host.tap("Closed"));
        assertTrue(host.tap("Reopening Plans"));
        assertShows("Total Number of response : 81", "In which decade was the American Institute of Electrical Engineers (AIEE) founded?",
                "1850s", "Remote control");
    }
}
