package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Rating the neighbourhood committee from the agency page's 服务评分. */
@RunWith(RobolectricTestRunner.class)
public class NewCommunityScoreActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
    }

    private Activity openScore() {
        NewCommunityAgencyActivityTest.openAgency(host, R.id.event_agency);
        return NewCommunityAgencyActivityTest.tapService(host, "服务评分");
    }

    /**
     * This counts every entry under "ncAppraisals" while holding the store's monitor, the same
     * lock every read of the store in these tests takes.
     */
    private static int appraisals() {
        Store store = AppHost.server().store();
        synchronized (store) {
            return store.list("ncAppraisals").size();
        }
    }

    @Test
    public void ratingIsStored() {
        Activity score = openScore();
        ((RatingBar) score.findViewById(R.id.ratingBar1)).setRating(4f);
        ((RatingBar) score.findViewById(R.id.ratingBar2)).setRating(3f);
        ((RatingBar) score.findViewById(R.id.ratingBar3)).setRating(5f);
        // Bars set to 4, 3 and 5 are stored as 8.0, 6.0 and 10.0, each doubled. The shown result
        // is their mean: (8 + 6 + 10) / 3 = 8.0.
        assertEquals("8.0", ((TextView) score.findViewById(R.id.scroing_result)).getText().toString());
        // The count is taken after the bars are set and just before the submit, so the only entry
        // it can gain comes from this click.
        int before = appraisals();
        host.click(R.id.scoring_btn);
        host.settle(500);
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, appraisals());
        Store store = AppHost.server().store();
        synchronized (store) {
            // The list has grown by exactly one, so index `before` is the entry this submit
            // appended.
            JsonElement last = store.list("ncAppraisals").get(before);
            JsonObject a = last.getAsJsonObject();
            // GLGUID is the committee whose agency page was opened. The three scores below are
            // each bar's stars times two.
            assertEquals("JWH-001", Store.str(a, "GLGUID"));
            assertEquals("8.0", Store.str(a, "FWTD"));
            assertEquals("6.0", Store.str(a, "FWSD"));
            assertEquals("10.0", Store.str(a, "FWZL"));
        }
    }

    @Test
    public void ratingWithAnUntouchedBarIsRefused() {
        Activity score = openScore();
        ((RatingBar) score.findViewById(R.id.ratingBar1)).setRating(4f);
        int before = appraisals();
        // The toast is reset so that a toast from opening the screen cannot satisfy the null check
        // below.
        ShadowToast.reset();
        host.click(R.id.scoring_btn);
        host.settle(500);
        // Null means no toast at all was shown. With two bars left at zero the submit is refused
        // without a message.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(before, appraisals());
    }
}
